package cn.bravera;

import cn.bravera.stub.BackendServer;
import cn.bravera.stub.Store;

/** The backend replacement of the test JVM, reseeded for each test, with nobody signed in. */
public final class Backend {

	private Backend() {
	}

	public static Store fresh() {
		BackendServer server = BackendServer.get();
		server.reset();
		GloableParams.isLogin = false;
		GloableParams.customerID = null;
		GloableParams.token = null;
		return server.getStore();
	}
}
