package drabedor2fa;

import android.app.Activity;
import android.webkit.WebView;

import com.drabedor.android.twofa.model.Config;

/**
 * The JavaScript bridge that init adds to the merchant's WebView as "Drabedor2FA_Android".
 */
public final class m0 {
	final Activity activity;
	final m instanceId;
	final Config config;
	final String globalSessionId;
	final WebView webView;

	/**
	 * Stores its arguments as given; nothing here checks them for null.
	 */
	public m0(Activity activity, m instanceId, Config config, String globalSessionId, WebView webView) {
		this.activity = activity;
		this.instanceId = instanceId;
		this.config = config;
		this.globalSessionId = globalSessionId;
		this.webView = webView;
	}
}
