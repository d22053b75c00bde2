/*
 * Drives the two-factor SDK from a bare Robolectric activity and prints each step instead of
 * asserting. It builds and validates a config, then passes a WebView to init so its user agent and
 * JavaScript bridge can be inspected. It starts a CHANGE_PAYPIN flow, replays the launch intent
 * into the SDK's activity, clicks its first content view, and feeds the recorded result back to
 * the merchant. Finally, it shows validate rejecting an empty merchant id.
 */
package examples;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.drabedor.android.twofa.enums.Drabedor2faOperationType;
import com.drabedor.android.twofa.exceptions.MissingDataException;
import com.drabedor.android.twofa.model.Config;
import com.drabedor.android.twofa.model.CustomerInfo;
import com.drabedor.android.twofa.model.OrderInfo;
import com.drabedor.android.twofa.sdk.Drabedor2faSDK;
import com.drabedor.android.twofa.sdk.DrabedorSDKActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The 2FA SDK's example: a merchant activity calls the SDK as an app would, under Robolectric.
 * Run it with: mvn -B -q test -Dtest=TwoFaExample
 */
@RunWith(RobolectricTestRunner.class)
public class TwoFaExample {

	public static class MerchantActivity extends Activity {
		@Override
		protected void onActivityResult(int requestCode, int resultCode, Intent data) {
			// Runs only when receiveResult replays the SDK screen's result; the session is read
			// with the same key used on the launch intent.
			System.out.println("onActivityResult: request " + requestCode + ", result "
					+ (resultCode == RESULT_OK ? "RESULT_OK" : String.valueOf(resultCode))
					+ ", session " + data.getStringExtra(Drabedor2faSDK.SESSION_ID));
		}
	}

	@Test
	public void run() throws Exception {
		MerchantActivity merchant = Robolectric.buildActivity(MerchantActivity.class).setup().get();
		Config config = Config.getInstance("merchant-1", "token-1", "cust-1",
				new CustomerInfo("Asha", "Rao", "asha@example.com", "+919876543210"));
		config.setOrderInfo(new OrderInfo("order-1"));
		System.out.println("validate: " + Drabedor2faSDK.validate(config));

		WebView webView = new WebView(merchant);
		Drabedor2faSDK.init(merchant, config, webView);
		System.out.println("user agent: " + webView.getSettings().getUserAgentString());
		System.out.println("bridge Drabedor2FA_Android: "
				+ (shadowOf(webView).getJavascriptInterface("Drabedor2FA_Android") != null));
		System.out.println("operation types: " + Drabedor2faSDK.getDrabedor2faOperationTypes(merchant));

		Drabedor2faSDK.create(merchant, Drabedor2faOperationType.CHANGE_PAYPIN, "cust-1").start();
		// Robolectric records the start that start() requested rather than running it; this one
		// intent both builds the SDK screen and routes its result back.
		Intent launch = shadowOf(merchant).getNextStartedActivityForResult().intent;
		System.out.println("started: " + launch.getComponent().getShortClassName()
				+ ", session " + launch.getStringExtra(Drabedor2faSDK.SESSION_ID));
		DrabedorSDKActivity screen = Robolectric.buildActivity(DrabedorSDKActivity.class, launch).setup().get();
		((ViewGroup) screen.findViewById(android.R.id.content)).getChildAt(0).performClick();
		shadowOf(merchant).receiveResult(launch, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());

		// Only the merchant id differs from the valid config, so the caught exception points at
		// that field.
		Config missing = Config.getInstance("", "token-1", "cust-1", config.getCustomerInfo());
		missing.setOrderInfo(config.getOrderInfo());
		try {
			Drabedor2faSDK.validate(missing);
		} catch (MissingDataException e) {
			System.out.println("empty merchant id: " + e.getCode() + " " + e.getMessage());
		}
	}
}
