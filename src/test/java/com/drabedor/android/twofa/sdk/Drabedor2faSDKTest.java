/*
 * Robolectric tests of the 2FA SDK's entry points. They cover validate's rule codes and init's
 * WebView setup and user agent. Rooted devices are refused, and a bad config leaves the earlier
 * SDK in place. The operation screen's result is carried back to a merchant activity that records
 * onActivityResult. setUp clears the SDK's static field, so no test sees an SDK left by another.
 */
package com.drabedor.android.twofa.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;

import com.drabedor.android.twofa.enums.CardType;
import com.drabedor.android.twofa.enums.Drabedor2faOperationType;
import com.drabedor.android.twofa.exceptions.MissingDataException;
import com.drabedor.android.twofa.exceptions.PlatformNotSupportedException;
import com.drabedor.android.twofa.model.Config;
import com.drabedor.android.twofa.model.CustomerInfo;
import com.drabedor.android.twofa.model.OrderInfo;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowBuild;

import java.util.Arrays;
import java.util.Collections;

import drabedor2fa.m;

@RunWith(RobolectricTestRunner.class)
public class Drabedor2faSDKTest {

	/** Plays the merchant's screen: records what comes back to onActivityResult. */
	public static class MerchantActivity extends Activity {
		/**
		 * A value of -1 shows that no result has arrived yet.
		 */
		int requestCode = -1;
		int resultCode = -1;
		Intent data;

		@Override
		protected void onActivityResult(int requestCode, int resultCode, Intent data) {
			this.requestCode = requestCode;
			this.resultCode = resultCode;
			this.data = data;
		}
	}

	private MerchantActivity merchant;

	@Before
	public void setUp() {
		merchant = Robolectric.buildActivity(MerchantActivity.class).setup().get();
		// init stores the SDK in this static field (initSetsUpWebViewAndOffersOperations asserts
		// this), so clearing it gives each test a fresh start.
		Drabedor2faSDK.drabedor2faSDK = null;
	}

	/**
	 * This config passes every validate rule, and each case below breaks one field of it.
	 */
	static Config fullConfig() {
		Config config = Config.getInstance("merchant-1", "token-1", "cust-1",
				new CustomerInfo("Asha", "Rao", "asha@example.com", "+919876543210"));
		config.setOrderInfo(new OrderInfo("order-1"));
		return config;
	}

	/**
	 * Returns null when validate passes and the rule code otherwise, so tests compare codes rather
	 * than messages.
	 */
	private static String failingCode(Config config) {
		try {
			Drabedor2faSDK.validate(config);
			return null;
		} catch (MissingDataException e) {
			return e.getCode();
		}
	}

	/**
	 * Only the customer is swapped, so the merchant rules still pass and the customer rules are
	 * the ones reached.
	 */
	private static String customerCode(String firstName, String lastName, String email, String phone) {
		Config config = fullConfig();
		config.setCustomerInfo(new CustomerInfo(firstName, lastName, email, phone));
		return failingCode(config);
	}

	@Test
	public void validateAcceptsFullConfigAndReportsFirstFailingRule() throws Exception {
		assertTrue(Drabedor2faSDK.validate(fullConfig()));

		Config config = fullConfig();
		// Both the merchant id and the token are bad here, and the expected code is MK101: the
		// first failing rule wins, and a blank string counts as missing.
		config.setMerchantId(" ");
		config.setDrabedorMerchantToken(null);
		assertEquals("MK101", failingCode(config));
		config = fullConfig();
		config.setDrabedorMerchantToken("");
		assertEquals("MK102", failingCode(config));
		config = fullConfig();
		config.setMerchantCustomerId(null);
		assertEquals("MK103", failingCode(config));
		config = fullConfig();
		// A null customer gives MK110, before any of the customer-field codes MK104 to MK108.
		config.setCustomerInfo(null);
		assertEquals("MK110", failingCode(config));
		assertEquals("MK104", customerCode(" ", "Rao", "asha@example.com", "+919876543210"));
		assertEquals("MK105", customerCode("Asha", null, "asha@example.com", "+919876543210"));
		// An empty last name passes while a null one gives MK105, so that rule only rejects null,
		// unlike the blank checks on the other fields.
		assertEquals(null, customerCode("Asha", "", "asha@example.com", "+919876543210"));
		assertEquals("MK106", customerCode("Asha", "Rao", "", "+919876543210"));
		assertEquals("MK107", customerCode("Asha", "Rao", "asha@example.com", " "));
		// Both a +44 prefix and +91 followed by nine digits give MK108; the accepted number is +91
		// followed by ten digits.
		assertEquals("MK108", customerCode("Asha", "Rao", "asha@example.com", "+449876543210"));
		assertEquals("MK108", customerCode("Asha", "Rao", "asha@example.com", "+91987654321"));
		config = fullConfig();
		// A missing order and a blank order id give the same code, MK109.
		config.setOrderInfo(null);
		assertEquals("MK109", failingCode(config));
		config = fullConfig();
		config.setOrderInfo(new OrderInfo(" "));
		assertEquals("MK109", failingCode(config));
	}

	@Test
	public void initSetsUpWebViewAndOffersOperations() throws Exception {
		WebView webView = new WebView(merchant);
		// Captured before init, so the expected user agent can be built from the default.
		String userAgent = webView.getSettings().getUserAgentString();

		Drabedor2faSDK sdk = Drabedor2faSDK.init(merchant, fullConfig(), webView);

		assertSame(sdk, Drabedor2faSDK.drabedor2faSDK);
		assertTrue(webView.getSettings().getJavaScriptEnabled());
		String version = Drabedor2faSDK.getSDKVersion(merchant);
		assertTrue(version, version.matches("\\d+\\.\\d+\\.\\d+.*"));
		// Expected to be the default user agent plus a Drabedor2FA suffix carrying the version
		// just read.
		assertEquals(userAgent + " Drabedor2FA/" + version + " (Android 35)", webView.getSettings().getUserAgentString());
		// The bridge that init registers must be the very object the SDK exposes, under the name
		// Drabedor2FA_Android.
		assertSame(sdk.getDrabedorJsInterface(), shadowOf(webView).getJavascriptInterface("Drabedor2FA_Android"));
		// With no fingerprint hardware, q0.h offers only CHANGE_PAYPIN.
		assertEquals(Collections.singletonList(Drabedor2faOperationType.CHANGE_PAYPIN),
				Drabedor2faSDK.getDrabedor2faOperationTypes(merchant));

		shadowOf(merchant.getPackageManager()).setSystemFeature(PackageManager.FEATURE_FINGERPRINT, true);
		// With the feature on, all enum values are expected in declaration order, matching q0.h's
		// order CHANGE_PAYPIN, ENABLE_FINGERPRINT, DISABLE_FINGERPRINT.
		assertEquals(Arrays.asList(Drabedor2faOperationType.values()), Drabedor2faSDK.getDrabedor2faOperationTypes(merchant));

		WebView plain = new WebView(merchant);
		Config config = fullConfig();
		// Opting out leaves the WebView's user agent exactly as it was.
		config.setDisableDrabedor2faUserAgent(true);
		Drabedor2faSDK.init(merchant, config, plain);
		assertEquals(userAgent, plain.getSettings().getUserAgentString());
	}

	@Test
	public void initRefusesRootedDeviceAndForgetsInstance() throws Exception {
		Drabedor2faSDK.init(merchant, fullConfig(), new WebView(merchant));
		// The instance id from the successful init, kept to compare after the refused one.
		String before = m.a(merchant).toString();
		PackageInfo rootManager = new PackageInfo();
		rootManager.packageName = "com.topjohnwu.magisk";
		// Installing a known root-manager package makes q0.j true without touching the build tags.
		shadowOf(merchant.getPackageManager()).installPackage(rootManager);
		try {
			Drabedor2faSDK.init(merchant, fullConfig(), new WebView(merchant));
			fail("rooted device accepted");
		} catch (PlatformNotSupportedException expected) {
		}
		// A refused init is expected to forget the instance, so m.a makes a new id, no recorded
		// instance matches it, and q0.h offers nothing.
		assertFalse(before.equals(m.a(merchant).toString()));
		assertTrue(Drabedor2faSDK.getDrabedor2faOperationTypes(merchant).isEmpty());

		shadowOf(merchant.getPackageManager()).deletePackage("com.topjohnwu.magisk");
		// With the package gone, the test-keys tag alone must be enough for both isRooted and
		// create to refuse.
		ShadowBuild.setTags("test-keys");
		assertTrue(Drabedor2faSDK.isRooted());
		try {
			Drabedor2faSDK.create(merchant, Drabedor2faOperationType.CHANGE_PAYPIN, "cust-1");
			fail("test-keys build accepted");
		} catch (PlatformNotSupportedException expected) {
		}
	}

	@Test
	public void initWithBadConfigLeavesSdkAsItWas() throws Exception {
		// The second init must throw before it replaces the stored SDK.
		Drabedor2faSDK previous = Drabedor2faSDK.init(merchant, fullConfig(), new WebView(merchant));
		Config config = fullConfig();
		config.setMerchantId("");
		try {
			Drabedor2faSDK.init(merchant, config, new WebView(merchant));
			fail("bad config accepted");
		} catch (MissingDataException e) {
			assertEquals("MK101", e.getCode());
		}
		assertSame(previous, Drabedor2faSDK.drabedor2faSDK);
	}

	/**
	 * Starts an operation and checks the launch: the request code, the target screen, and the
	 * action and customer id extras.
	 */
	private Intent startOperation(Drabedor2faOperationType type) throws Exception {
		Drabedor2faSDK.create(merchant, type, "cust-1").start();
		ShadowActivity.IntentForResult started = shadowOf(merchant).getNextStartedActivityForResult();
		assertEquals(Drabedor2faSDK.REQUEST_CODE, started.requestCode);
		assertEquals(DrabedorSDKActivity.class.getName(), started.intent.getComponent().getClassName());
		assertEquals(type.name(), started.intent.getStringExtra(Drabedor2faSDK.DRABEDOR_ACTION));
		assertEquals("cust-1", started.intent.getStringExtra(Drabedor2faSDK.MERCHANT_CUST_ID));
		return started.intent;
	}

	@Test
	public void createAndStartReturnsResultOfOperationScreen() throws Exception {
		Drabedor2faSDK.init(merchant, fullConfig(), new WebView(merchant));
		Intent launch = startOperation(Drabedor2faOperationType.CHANGE_PAYPIN);

		// The screen is built from the exact intent the merchant launched.
		DrabedorSDKActivity screen = Robolectric.buildActivity(DrabedorSDKActivity.class, launch).setup().get();
		// onCreate set the button as the content view, so it is the only child of the content
		// frame.
		Button button = (Button) ((ViewGroup) screen.findViewById(android.R.id.content)).getChildAt(0);
		// The title and the button both show the label from Drabedor2faOperationType.valueOf.
		assertEquals("Change PinPIN", screen.getTitle().toString());
		assertEquals("Change PinPIN", button.getText().toString());
		button.performClick();
		assertTrue(screen.isFinishing());
		// Hands the screen's result code and intent to the merchant, as the system would after
		// finish.
		shadowOf(merchant).receiveResult(launch, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());

		assertEquals(Drabedor2faSDK.REQUEST_CODE, merchant.requestCode);
		assertEquals(Activity.RESULT_OK, merchant.resultCode);
		// The session ids the SDK put in the launch intent must come back unchanged.
		assertEquals(launch.getStringExtra(Drabedor2faSDK.SESSION_ID), merchant.data.getStringExtra(Drabedor2faSDK.SESSION_ID));
		assertEquals(launch.getStringExtra(Drabedor2faSDK.GLOBAL_SESSION_ID), merchant.data.getStringExtra(Drabedor2faSDK.GLOBAL_SESSION_ID));
	}

	@Test
	public void operationNotOfferedComesBackCanceled() throws Exception {
		Drabedor2faSDK.init(merchant, fullConfig(), new WebView(merchant));
		// No fingerprint feature is set here, so create and start still launch, but the screen
		// cancels itself in onCreate.
		Intent launch = startOperation(Drabedor2faOperationType.ENABLE_FINGERPRINT);

		DrabedorSDKActivity screen = Robolectric.buildActivity(DrabedorSDKActivity.class, launch).setup().get();

		assertTrue(screen.isFinishing());
		assertEquals(Activity.RESULT_CANCELED, shadowOf(screen).getResultCode());
	}

	@Test
	public void everyCardTypeCodeMapsBackToItsType() {
		// Each code must map back to its own constant, so two card types that shared a code would
		// fail.
		for (CardType type : CardType.values()) {
			assertSame(type, CardType.getCardType(type.getType()));
		}
	}
}
