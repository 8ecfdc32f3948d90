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
		cn.bravera.ui.MainActivity.rID = 0;
		return server.getStore();
	}

	/** Signs the seed customer 13800000000 in, as a login through UserLoginActivity leaves the app. */
	public static Store freshWithSeedCustomer() {
		Store store = fresh();
		Store.Customer customer = store.getCustomerByPhone(SEED_PHONE);
		GloableParams.isLogin = true;
		GloableParams.customerID = customer.getId();
		GloableParams.token = "SEED-TOKEN-" + SEED_PHONE;
		GloableParams.PHONE_NUM = SEED_PHONE;
		GloableParams.NICK_NAME = customer.getNickName();
		GloableParams.PHOTO_URL = customer.getPhoto();
		GloableParams.CASH_BALANCE = customer.getCashBalance();
		return store;
	}

	public static final String SEED_PHONE = "13800000000";
}
