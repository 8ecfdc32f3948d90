// Stand-in for the Baidu location SDK's LocationClient (com.baidu.location), which no registry serves.
// A device's location service can't be had here: start() reports one fixed place in Beijing.
package com.baidu.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

/**
 * Reports a fixed position to the registered listeners. Each start() delivers it once, on the main
 * thread, to every listener still registered; stop() before the delivery cancels it.
 */
public class LocationClient {
	private final Handler mainHandler = new Handler(Looper.getMainLooper());
	private final List<BDLocationListener> listeners = new ArrayList<BDLocationListener>();
	private boolean started;

	public LocationClient(Context context) {
	}

	public void registerLocationListener(BDLocationListener listener) {
		if (listener != null && !listeners.contains(listener)) {
			listeners.add(listener);
		}
	}

	public void unRegisterLocationListener(BDLocationListener listener) {
		listeners.remove(listener);
	}

	public void start() {
		started = true;
		mainHandler.post(new Runnable() {
			@Override
			public void run() {
				if (!started) {
					return;
				}
				BDLocation location = new BDLocation("北京市", "朝阳区", "建国路", "88号",
						39.9087, 116.4605);
				// A listener may unregister itself while it is called.
				for (BDLocationListener listener : new ArrayList<BDLocationListener>(listeners)) {
					if (listeners.contains(listener)) {
						listener.onReceiveLocation(location);
					}
				}
			}
		});
	}

	public void stop() {
		started = false;
	}
}
