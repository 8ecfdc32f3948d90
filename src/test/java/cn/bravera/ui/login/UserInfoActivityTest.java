/*
 * Robolectric tests of UserInfoActivity for the seeded customer. Profile fields are loaded from
 * the store, edited on screen, and written back only when the back button is pressed. The nickname
 * is edited through ChangeNickNameActivity's result, the gender through a choice dialog and the
 * birthday through a date dialog. openProfile treats a non-empty nickname as the sign that loading
 * finished. picture produces real PNG bytes with ImageIO, so an upload can be compared byte for
 * byte and the shown avatar checked by width.
 */
package cn.bravera.ui.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import cn.bravera.AppTestRunner;
import cn.bravera.Backend;
import cn.bravera.GloableParams;
import cn.bravera.R;
import cn.bravera.Waits;
import cn.bravera.stub.Store;
import cn.bravera.ui.MainActivity;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

import javax.imageio.ImageIO;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** The profile: shown from the server, changed on the screen, sent on leaving; a new avatar uploaded. */
@RunWith(AppTestRunner.class)
public class UserInfoActivityTest {

	private Store store;
	private UserInfoActivity info;

	@Before
	public void open() {
		store = Backend.freshWithSeedCustomer();
		info = openProfile();
	}

	/**
	 * Waits for the nickname to fill in, which means the profile has loaded.
	 */
	private static UserInfoActivity openProfile() {
		UserInfoActivity activity = Robolectric.buildActivity(UserInfoActivity.class).setup().get();
		Waits.until(() -> text(activity, R.id.tv_nickname).length() > 0);
		return activity;
	}

	/**
	 * Static and package-visible; the settings and voucher tests read views through it too.
	 */
	static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	/** Picks an item of the latest choice dialog and confirms it. */
	private static void confirm(int choice) {
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		// clickOnItem only selects the item; the positive button applies it, and idling runs the
		// work that follows.
		shadowOf(dialog).clickOnItem(choice);
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void changedNicknameGenderAndBirthdayAreSentOnLeavingAndShownNextTime() {
		// These seed values are the baseline the edits below must replace.
		assertEquals("小雨妈妈", text(info, R.id.tv_nickname));
		assertEquals("女", text(info, R.id.tv_babygend_userinfo));
		assertEquals("2024-05-20", text(info, R.id.tv_babyBirthday_userinfo));

		info.findViewById(R.id.ll_nickname_userinfo).performClick();
		IntentForResult toNick = shadowOf(info).getNextStartedActivityForResult();
		ChangeNickNameActivity nick = Robolectric.buildActivity(ChangeNickNameActivity.class, toNick.intent).setup().get();
		EditText name = (EditText) nick.findViewById(R.id.et_nickName);
		assertEquals("小雨妈妈", name.getText().toString());
		name.setText("雨");
		nick.findViewById(R.id.button_right).performClick();
		// A one-character nickname breaks the 2 to 8 rule, so the editor shows a toast and stays
		// open.
		assertEquals("昵称要在2-8位之间", ShadowToast.getTextOfLatestToast());
		assertFalse(nick.isFinishing());
		name.setText("朵朵妈");
		nick.findViewById(R.id.button_right).performClick();
		assertTrue(nick.isFinishing());
		// The editor's result is delivered by hand; without it the profile would not see the new
		// name.
		shadowOf(info).receiveResult(toNick.intent, shadowOf(nick).getResultCode(), shadowOf(nick).getResultIntent());

		info.findViewById(R.id.ll_gend_userinfo).performClick();
		// Choice 0 becomes "M" in the store and is shown as "男" on reopening.
		confirm(0);
		info.findViewById(R.id.ll_birthday_userinfo).performClick();
		// The first date dialog is cancelled; a second one is opened to set the date.
		ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.cancel).performClick();
		info.findViewById(R.id.ll_birthday_userinfo).performClick();
		AlertDialog dateDialog = ShadowAlertDialog.getLatestAlertDialog();
		((DatePicker) dateDialog.findViewById(R.id.datePicker)).updateDate(2023, 2, 5);
		dateDialog.findViewById(R.id.set).performClick();
		assertEquals("2023-03-05", text(info, R.id.tv_babyBirthday_userinfo));

		info.findViewById(R.id.button_left).performClick();
		// Sending happens when leaving and is asynchronous, so the test waits for the finish
		// before reading the store.
		Waits.until(info::isFinishing);
		Store.Customer customer = store.getCustomer(GloableParams.customerID);
		assertEquals("朵朵妈", customer.getNickName());
		assertEquals("M", customer.getBabyGend());
		assertEquals("2023-03-05", customer.getBabyBirthday());

		// A new instance loads from the store again, proving the changes were persisted.
		UserInfoActivity again = openProfile();
		assertEquals("朵朵妈", text(again, R.id.tv_nickname));
		assertEquals("男", text(again, R.id.tv_babygend_userinfo));
		assertEquals("2023-03-05", text(again, R.id.tv_babyBirthday_userinfo));
	}

	@Test
	public void closingAnUnchangedOrUnloadedProfileSendsNothing() {
		info.findViewById(R.id.button_left).performClick();
		assertTrue(info.isFinishing());
		// Closing an unchanged profile finishes at once and leaves the stored gender as it was.
		assertEquals("F", store.getCustomer(GloableParams.customerID).getBabyGend());

		// With this ID the profile stays unloaded; the pause gives it time to try, and back must
		// still close the screen.
		GloableParams.customerID = "C0000";
		UserInfoActivity unloaded = Robolectric.buildActivity(UserInfoActivity.class).setup().get();
		Waits.pause();
		unloaded.findViewById(R.id.button_left).performClick();
		assertTrue(unloaded.isFinishing());
	}

	/** A solid picture of this many pixels a side, as the album's cropper leaves it. */
	private static byte[] picture(int side) throws Exception {
		// A new TYPE_INT_RGB image is all black, and its PNG decodes back to the same width.
		BufferedImage image = new BufferedImage(side, side, BufferedImage.TYPE_INT_RGB);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ImageIO.write(image, "png", out);
		return out.toByteArray();
	}

	/**
	 * Option 0 of the head dialog starts the album for result. The test plays the cropper by
	 * writing "photo.png" into the activity's picture folder. It then returns RESULT_OK with no
	 * data and waits until the store holds these exact bytes under PHOTO_URL.
	 */
	private void uploadFromTheAlbum(byte[] picture) throws Exception {
		Waits.pause();
		info.findViewById(R.id.ll_head_userinfo).performClick();
		confirm(0);
		IntentForResult toAlbum = shadowOf(info).getNextStartedActivityForResult();
		Files.write(new File(info.getDirPic(), "photo.png").toPath(), picture);
		shadowOf(info).receiveResult(toAlbum.intent, Activity.RESULT_OK, null);
		Waits.until(() -> Arrays.equals(picture, store.getUpload(GloableParams.PHOTO_URL)));
	}

	private static int widthShown(ImageView view) {
		// Returns -1 while the view shows anything but a bitmap, so the waits keep polling.
		return view.getDrawable() instanceof BitmapDrawable ? ((BitmapDrawable) view.getDrawable()).getBitmap().getWidth() : -1;
	}

	@Test
	public void aNewAvatarIsUploadedAndShownOnTheMineTabAndTheReopenedProfile() throws Exception {
		uploadFromTheAlbum(picture(5));
		// The second upload replaces the first, so the 7-pixel picture is the one expected
		// everywhere afterwards.
		uploadFromTheAlbum(picture(7));
		assertEquals("头像修改成功", ShadowToast.getTextOfLatestToast());
		assertEquals(GloableParams.PHOTO_URL, store.getCustomer(GloableParams.customerID).getPhoto());

		ImageView head = (ImageView) info.findViewById(R.id.iv_head_userInfo);
		// The drawable is kept so that a cancelled pick can be checked to leave the very same
		// object in place.
		Object shown = head.getDrawable();
		Waits.pause();
		info.findViewById(R.id.ll_head_userinfo).performClick();
		confirm(0);
		shadowOf(info).receiveResult(shadowOf(info).getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);
		assertTrue(shown == head.getDrawable());

		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.findViewById(R.id.rb_mine).performClick();
		ImageView mineHead = (ImageView) main.findViewById(R.id.iv_setting_head);
		// The mine tab and a reopened profile must both show the uploaded 7-pixel picture.
		Waits.until(() -> widthShown(mineHead) == 7);
		ImageView profileHead = (ImageView) openProfile().findViewById(R.id.iv_head_userInfo);
		Waits.until(() -> widthShown(profileHead) == 7);
	}
}
