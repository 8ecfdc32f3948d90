/*
 * Carries a picked location from a picker fragment to its host.
 */
package cn.bravera.ui.location;

public interface  LocationCallback {
	void onLoactionCallback(Object object);
	
}
