/*
 * Robolectric tests of SMS-code login on a fresh store. A new phone signs in with the texted code,
 * which creates a customer and stores the session globally and in preferences. A wrong code is
 * refused, and the code button is enabled only at eleven digits.
 */
package cn.bravera.ui.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;

import cn.bravera.AppTestRunner;
import cn.bravera.Backend;
import cn.bravera.GloableParams;
import cn.bravera.R;
import cn.bravera.Waits;
import cn.bravera.stub.Store;
import cn.bravera.utils.SharedPreferencesUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

@RunWith(AppTestRunner.class)
public class UserLoginActivityTest {

	/**
	 * No customer exists for this number until the login succeeds.
	 */
	private static final String PHONE = "13912345678";
	private Store store;
	private UserLoginActivity activity;

	@Before
	public void open() {
		store = Backend.fresh();
		activity = Robolectric.buildActivity(UserLoginActivity.class).setup().get();
	}

	private void typePhoneAndAskForCode() {
		((EditText) activity.findViewById(R.id.et_num_login)).setText(PHONE);
		// The pause after typing comes before the code button is tapped; the pause after the code
		// arrives comes before the code is typed.
		Waits.pause();
		activity.findViewById(R.id.btn_getCode_login).performClick();
		Waits.until(() -> store.getLastSmsCode(PHONE, "R") != null);
		Waits.pause();
	}

	private void typeCodeAndLogIn(String code) {
		((EditText) activity.findViewById(R.id.et_code_login)).setText(code);
		// The login button must be enabled once a code is entered, or the click would do nothing.
		assertTrue(activity.findViewById(R.id.tv_login).isEnabled());
		activity.findViewById(R.id.tv_login).performClick();
	}

	@Test
	public void newUserSignsInWithTheTextedCode() {
		typePhoneAndAskForCode();
		typeCodeAndLogIn(store.getLastSmsCode(PHONE, "R"));
		Waits.until(activity::isFinishing);

		// The customer created by the login must match the global ID, the saved ID and the session
		// the saved token maps to in the store.
		String id = store.getCustomerByPhone(PHONE).getId();
		assertTrue(GloableParams.isLogin);
		assertEquals(id, GloableParams.customerID);
		assertEquals(id, SharedPreferencesUtils.getString(activity, "customerID", null));
		assertEquals(id, store.getSessionCustomerId(SharedPreferencesUtils.getString(activity, "token", null)));
		assertEquals(PHONE, SharedPreferencesUtils.getString(activity, "PHONE_NUM", null));
	}

	@Test
	public void wrongCodeShowsTheRefusalAndSignsNobodyIn() {
		typePhoneAndAskForCode();
		// The same rule as PasswordJobsTest.wrong: a code that can never equal the real one.
		String wrong = store.getLastSmsCode(PHONE, "R").equals("000000") ? "111111" : "000000";
		typeCodeAndLogIn(wrong);
		// The code-sent toast is still the latest until the login answer arrives, so the wait
		// skips it.
		Waits.until(() -> ShadowToast.getLatestToast() != null && !"验证码已发送，请注意查收".equals(ShadowToast.getTextOfLatestToast()));

		assertEquals("验证码错误", ShadowToast.getTextOfLatestToast());
		assertFalse(GloableParams.isLogin);
		assertFalse(activity.isFinishing());
	}

	@Test
	public void codeButtonWaitsForElevenDigits() {
		EditText phone = (EditText) activity.findViewById(R.id.et_num_login);
		// Ten digits leave the code button disabled; the eleventh enables it.
		phone.setText("1391234567");
		assertFalse(activity.findViewById(R.id.btn_getCode_login).isEnabled());
		phone.setText(PHONE);
		assertTrue(activity.findViewById(R.id.btn_getCode_login).isEnabled());
	}
}
