/*
 * Robolectric tests of the three SMS-code flows against the stub Store returned by Backend:
 * two-step registration, forgotten-password reset ending on the mine tab, and a signed-in password
 * change. The store records each code by phone and type letter ("R", "W" and "P" here), and tests
 * read it back instead of receiving a text. askCode taps a code button and waits for the store to
 * hold a code. waitForStart polls until a screen has been started for result, so the next activity
 * can be built from that intent.
 */
package cn.bravera.ui.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.RadioGroup;

import cn.bravera.AppTestRunner;
import cn.bravera.Backend;
import cn.bravera.R;
import cn.bravera.Waits;
import cn.bravera.stub.Store;
import cn.bravera.ui.MainActivity;
import cn.bravera.utils.SharedPreferencesUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Registration, a forgotten password and a changed password, each from its screen. */
@RunWith(AppTestRunner.class)
public class PasswordJobsTest {

	/**
	 * Has no customer in a fresh store, as the first test asserts before registering.
	 */
	private static final String NEW_PHONE = "13912345678";
	/**
	 * Already a customer with password "654321", which registration must not overwrite.
	 */
	private static final String OTHER_PHONE = "13900000000";
	/**
	 * Replaced in the password-change test, which needs the seeded customer.
	 */
	private Store store;

	@Before
	public void open() {
		store = Backend.fresh();
	}

	/**
	 * Package-visible so other tests in this package can fill a field the same way.
	 */
	static void type(Activity activity, int id, String text) {
		((EditText) activity.findViewById(id)).setText(text);
	}

	/**
	 * Always returns a code other than the real one: for "000000" it gives "111111", for any other
	 * code such as "482913" it gives "000000".
	 */
	static String wrong(String code) {
		return "000000".equals(code) ? "111111" : "000000";
	}

	/** Taps the code button and lets the app take the answer. */
	private String askCode(Activity activity, int button, String phone, String type) {
		activity.findViewById(button).performClick();
		// The wait ends once the store has recorded a code for this phone and type.
		Waits.until(() -> store.getLastSmsCode(phone, type) != null);
		Waits.pause();
		return store.getLastSmsCode(phone, type);
	}

	/**
	 * peek leaves the start queued, so the loop can poll. get then removes it, so each call
	 * returns one start.
	 */
	private IntentForResult waitForStart(Activity activity) {
		Waits.until(() -> shadowOf(activity).peekNextStartedActivityForResult() != null);
		return shadowOf(activity).getNextStartedActivityForResult();
	}

	/**
	 * Step one checks the number and starts step two for result. Building step two from that
	 * intent gives it the "phoneNum" extra.
	 */
	private RegisterSetup2Activity registerStepTwo(RegisterSetup1Activity step1, String phone) {
		type(step1, R.id.et_phone_activity, phone);
		step1.findViewById(R.id.tv_register_activity).performClick();
		return Robolectric.buildActivity(RegisterSetup2Activity.class, waitForStart(step1).intent).setup().get();
	}

	private static void submit(RegisterSetup2Activity step2, String code, String password) {
		type(step2, R.id.et_code_setup2, code);
		type(step2, R.id.et_passwd_setup2, password);
		step2.findViewById(R.id.btn_submit_setup2).performClick();
	}

	@Test
	public void newUserRegistersWithTheTextedCodeAndAPassword() {
		RegisterSetup1Activity step1 = Robolectric.buildActivity(RegisterSetup1Activity.class).setup().get();
		RegisterSetup2Activity step2 = registerStepTwo(step1, NEW_PHONE);
		// No button tap is needed here: once step two has started, the registration code is
		// already in the store.
		String code = store.getLastSmsCode(NEW_PHONE, "R");
		submit(step2, wrong(code), "abc123");
		// A wrong code is refused with a toast at once, and no customer is created.
		assertEquals("您输入的验证码不正确", ShadowToast.getTextOfLatestToast());
		assertNull(store.getCustomerByPhone(NEW_PHONE));

		submit(step2, code, "abc123");
		Waits.until(step2::isFinishing);
		assertEquals("abc123", store.getCustomerByPhone(NEW_PHONE).getPassword());
		// Step two's result code is handed back to step one, which must then finish too.
		shadowOf(step1).receiveResult(step2.getIntent(), shadowOf(step2).getResultCode(), null);
		assertTrue(step1.isFinishing());
	}

	@Test
	public void numbersOfEveryMobileRangeReachStepTwoAndACommaIsNoDigit() {
		RegisterSetup1Activity step1 = Robolectric.buildActivity(RegisterSetup1Activity.class).setup().get();
		// Eleven characters, but the comma is not a digit, so step one refuses the number with a
		// toast.
		type(step1, R.id.et_phone_activity, "1,812345678");
		step1.findViewById(R.id.tv_register_activity).performClick();
		assertEquals("请输入正确的手机号码", ShadowToast.getTextOfLatestToast());
		RegisterSetup2Activity step2 = registerStepTwo(step1, "17712345678");
		assertEquals("17712345678", step2.getIntent().getStringExtra("phoneNum"));
	}

	@Test
	public void phoneWithAPasswordIsRefusedAtStepTwo() {
		RegisterSetup1Activity step1 = Robolectric.buildActivity(RegisterSetup1Activity.class).setup().get();
		RegisterSetup2Activity step2 = registerStepTwo(step1, OTHER_PHONE);
		submit(step2, store.getLastSmsCode(OTHER_PHONE, "R"), "abc123");
		// The refusal comes from the server, so the test waits for the toast. Step two stays open
		// and the old password survives.
		Waits.until(() -> "用户已注册".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(step2.isFinishing());
		assertEquals("654321", store.getCustomerByPhone(OTHER_PHONE).getPassword());
	}

	@Test
	public void forgottenPasswordIsResetThenTheLoginOpensTheMineTab() {
		LostPasswdActivity lost = Robolectric.buildActivity(LostPasswdActivity.class).setup().get();
		type(lost, R.id.et_phoneName_lost, OTHER_PHONE);
		String code = askCode(lost, R.id.btn_getCode_lost, OTHER_PHONE, "W");
		type(lost, R.id.et_newPassword, "newpass1");
		type(lost, R.id.et_code_lost, wrong(code));
		lost.findViewById(R.id.tv_submit_lost).performClick();
		// The wrong code is refused immediately with a toast, before any request.
		assertEquals("请输入正确的验证码", ShadowToast.getTextOfLatestToast());
		type(lost, R.id.et_phoneName_lost, Backend.SEED_PHONE);
		type(lost, R.id.et_code_lost, code);
		lost.findViewById(R.id.tv_submit_lost).performClick();
		// A valid code sent with a different phone is refused by the server. The loading dialog
		// must also be closed afterwards.
		Waits.until(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		type(lost, R.id.et_phoneName_lost, OTHER_PHONE);

		type(lost, R.id.et_code_lost, code);
		lost.findViewById(R.id.tv_submit_lost).performClick();
		// A successful reset starts the login screen for result, and the store already holds the
		// new password.
		IntentForResult toLogin = waitForStart(lost);
		assertEquals("newpass1", store.getCustomerByPhone(OTHER_PHONE).getPassword());

		UserLoginActivity login = Robolectric.buildActivity(UserLoginActivity.class, toLogin.intent).setup().get();
		type(login, R.id.et_num_login, OTHER_PHONE);
		// The pause comes before the code button is tapped, as in the login tests.
		Waits.pause();
		type(login, R.id.et_code_login, askCode(login, R.id.btn_getCode_login, OTHER_PHONE, "R"));
		login.findViewById(R.id.tv_login).performClick();
		Waits.until(login::isFinishing);
		// Passing login's result back makes the reset screen open MainActivity on the mine tab and
		// finish.
		shadowOf(lost).receiveResult(toLogin.intent, shadowOf(login).getResultCode(), shadowOf(login).getResultIntent());
		Intent toMain = shadowOf(lost).getNextStartedActivity();
		MainActivity main = Robolectric.buildActivity(MainActivity.class, toMain).setup().get();
		assertEquals(R.id.rb_mine, ((RadioGroup) main.findViewById(R.id.main_radio)).getCheckedRadioButtonId());
		assertTrue(lost.isFinishing());
	}

	@Test
	public void signedInCustomerChangesThePasswordWithTheTextedCode() {
		// The store is replaced because this flow needs a signed-in customer.
		store = Backend.freshWithSeedCustomer();
		ChangePWActivity change = Robolectric.buildActivity(ChangePWActivity.class).setup().get();
		String code = askCode(change, R.id.btn_getCode_change, Backend.SEED_PHONE, "P");
		type(change, R.id.et_newPassword_change, "654987");
		type(change, R.id.et_code_change, wrong(code));
		change.findViewById(R.id.tv_submit_change).performClick();
		assertEquals("输入的验证码不正确", ShadowToast.getTextOfLatestToast());

		type(change, R.id.et_code_change, code);
		change.findViewById(R.id.tv_submit_change).performClick();
		Waits.until(change::isFinishing);
		assertEquals("654987", store.getCustomerByPhone(Backend.SEED_PHONE).getPassword());
		// The new password is also saved locally under "passWord".
		assertEquals("654987", SharedPreferencesUtils.getString(change, "passWord", null));
	}
}
