// Stand-in for the Baidu location SDK's BDLocationListener (com.baidu.location), which no registry serves.
package com.baidu.location;

/**
 * Receives the positions a {@link LocationClient} reports, on the main thread.
 */
public interface BDLocationListener {
	void onReceiveLocation(BDLocation location);
}
