// Stand-in for PLA_AdapterView of the PinterestLikeAdapterView library (com.huewu.pla), which no registry serves.
package com.huewu.pla.lib.internal;

import android.view.View;
import android.widget.Adapter;

/**
 * A list's view as its item click listeners see it: the adapter behind it. Lists such as
 * me.maxwin.view.XListView present themselves through it.
 */
public abstract class PLA_AdapterView<T extends Adapter> {

	public interface OnItemClickListener {
		/**
		 * @param position the row's position in the list, header rows included
		 */
		void onItemClick(PLA_AdapterView<?> parent, View view, int position, long id);
	}

	public abstract T getAdapter();

	/**
	 * The adapter's item at position, or null when there is no adapter or no such row.
	 */
	public Object getItemAtPosition(int position) {
		T adapter = getAdapter();
		return (adapter == null || position < 0 || position >= adapter.getCount()) ? null
				: adapter.getItem(position);
	}
}
