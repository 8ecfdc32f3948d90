/*
 * Drives the pay screen in Robolectric against the backend that Backend seeds. It opens the screen
 * with the pay URL of order O1001 and passes link taps straight to the WebView's client. It then
 * reads the latest toast, whether the screen is finishing, and the activity it started. The first
 * test fetches the return link from the page the pay URL serves: the link reports failure while
 * the order is unpaid and success once the server marks it paid. The second test shows how the
 * client reads a return link, and shows that other links count as no return.
 */
package cn.bravera.ui.order;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;
import android.widget.RadioButton;

import cn.bravera.AppTestRunner;
import cn.bravera.Backend;
import cn.bravera.R;
import cn.bravera.config.ConfigUrl;
import cn.bravera.stub.BackendServer;
import cn.bravera.stub.Store;
import cn.bravera.ui.MainActivity;

import java.net.URL;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(AppTestRunner.class)
public class AlipayWebActivityTest {

	/**
	 * API_PAY already has a query string, so the order is appended with an ampersand. The loaded
	 * and started URLs are compared with this exact string.
	 */
	private static final String URL = ConfigUrl.API_PAY + "&OrderID=O1001";

	/** The pay screen as OrderSureActivity opens it, for the seed customer's unpaid order O1001. */
	private static AlipayWebActivity open() {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), AlipayWebActivity.class).putExtra("url", URL)
				.putExtra("type", "sure");
		// setup() runs create, start and resume, so the WebView has loaded URL and its client is
		// in place before a test follows a link.
		return Robolectric.buildActivity(AlipayWebActivity.class, intent).setup().get();
	}

	/** A tap on a link of the page: WebView hands it to the screen's client. */
	private static boolean follow(AlipayWebActivity pay, String link) {
		WebView web = (WebView) pay.findViewById(R.id.alipay_web);
		// Calls the client directly, with no page load. The result is true when the client takes
		// over the link, which the last check of the second test depends on.
		return shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, link);
	}

	/** The link of the stand-in pay page, fetched as the WebView would. */
	private static String returnLink() throws Exception {
		// Fetches the pay URL over a real connection and reads the whole body as UTF-8. The lazy
		// match takes only the first href; if the page has none, the assertTrue fails the test.
		Matcher m = Pattern.compile("href=\"(.*?)\"").matcher(new String(new URL(URL).openStream().readAllBytes(), UTF_8));
		assertTrue(m.find());
		return m.group(1);
	}

	@Test
	public void unpaidOrderReportsFailureAndPaidOneSuccess() throws Exception {
		Store store = Backend.freshWithSeedCustomer();
		AlipayWebActivity pay = open();
		assertEquals(URL, shadowOf((WebView) pay.findViewById(R.id.alipay_web)).getLastLoadedUrl());

		follow(pay, returnLink());
		assertEquals("支付失败", ShadowToast.getTextOfLatestToast());
		assertTrue(pay.isFinishing());
		// Besides finishing, the screen started MainActivity. Building that intent shows it lands
		// on the order tab.
		MainActivity main = Robolectric.buildActivity(MainActivity.class, shadowOf(pay).getNextStartedActivity()).setup().get();
		assertTrue(((RadioButton) main.findViewById(R.id.rb_order)).isChecked());
		assertFalse(store.getOrder("O1001").isPaid());

		// Marking the order paid on the server changes what the page's return link reports. The
		// second run, on a fresh screen, must therefore show success.
		BackendServer.get().markPaid("O1001");
		follow(open(), returnLink());
		assertEquals("支付成功", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void theReturnLinksThirdParameterIsTheResult() {
		String back = "http://api.shop.example:8081/return_back.php?";
		// Only the value in the third position counts. "success" there reports success, the same
		// pair moved to the front reports failure, and the match is case sensitive, so SUCCESS
		// fails too.
		follow(open(), back + "OrderID=O1&trade=T&result=success");
		assertEquals("支付成功", ShadowToast.getTextOfLatestToast());
		follow(open(), back + "result=success&OrderID=O1&trade=T");
		assertEquals("支付失败", ShadowToast.getTextOfLatestToast());
		follow(open(), back + "OrderID=O1&trade=T&result=SUCCESS");
		assertEquals("支付失败", ShadowToast.getTextOfLatestToast());

		AlipayWebActivity pay = open();
		// Clearing earlier toasts makes the null check meaningful. A link that is not a return
		// link is consumed (true) but shows no toast and leaves the screen open.
		ShadowToast.reset();
		assertTrue(follow(pay, "http://api.shop.example:8081/index.php?m=Api&c=Pay&a=alipay&OrderID=O1"));
		assertNull(ShadowToast.getLatestToast());
		assertFalse(pay.isFinishing());
	}
}
