/*
 * Keeps the SDK's settings in one private preferences file and decides what this device may do.
 * The root checks look at build tags, su binaries in known folders and installed root-manager
 * packages. The list of offered operations depends on the recorded instance matching m's current
 * id, on a stored merchant id, and on fingerprint hardware. m keeps its id and key in the same
 * file, so clearing the merchant settings has to step around those two keys.
 */
package drabedor2fa;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Build;

import com.drabedor.android.twofa.enums.Drabedor2faOperationType;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

/**
 * The SDK's settings, kept in its private preferences, and its device checks.
 */
public final class q0 {
	static final String PREFERENCES = "drabedor2fa";
	static final String INSTANCE = "instance";
	static final String MODE = "mode";
	static final String MERCHANT_ID = "merchant_id";
	static final String MERCHANT_TOKEN = "merchant_token";

	static final String[] SU_FOLDERS = {"/system/bin/", "/system/xbin/", "/system/sd/xbin/",
			"/system/bin/failsafe/", "/data/local/xbin/", "/data/local/bin/", "/data/local/", "/su/bin/"};
	static final String[] ROOT_MANAGERS = {"com.topjohnwu.magisk", "eu.chainfire.supersu",
			"com.noshufou.android.su", "com.koushikdutta.superuser", "com.thirdparty.superuser",
			"com.kingroot.kinguser"};

	private q0() {
	}

	/**
	 * Returns true for a build tagged test-keys or for an su file in any of the listed folders; it
	 * needs no Context.
	 */
	public static boolean b() {
		if (Build.TAGS != null && Build.TAGS.contains("test-keys")) {
			return true;
		}
		for (String folder : SU_FOLDERS) {
			if (new File(folder, "su").exists()) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Adds the package check to b(): getPackageInfo succeeds only for an installed package, so any
	 * root manager found returns true, and NameNotFoundException means absent.
	 */
	public static boolean j(Context context) {
		if (b()) {
			return true;
		}
		PackageManager packageManager = context.getPackageManager();
		for (String packageName : ROOT_MANAGERS) {
			try {
				packageManager.getPackageInfo(packageName, 0);
				return true;
			} catch (PackageManager.NameNotFoundException e) {
			}
		}
		return false;
	}

	public static SharedPreferences g(Context context) {
		return context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
	}

	/**
	 * Clears every recorded merchant setting; the instance's id and key stay.
	 */
	public static void a(SharedPreferences preferences) {
		SharedPreferences.Editor editor = preferences.edit();
		// Walks every stored key, so settings added later are cleared too; all removals go through
		// one editor and are written by a single apply.
		for (String key : preferences.getAll().keySet()) {
			if (!key.equals(m.ID) && !key.equals(m.KEY)) {
				editor.remove(key);
			}
		}
		editor.apply();
	}

	public static void a(Context context, m instanceId) {
		// Records which instance was set up; h later compares this value with m.a's current id.
		g(context).edit().putString(INSTANCE, instanceId.id).apply();
	}

	public static void a(Context context, m instanceId, String mode, String merchantId, String token) {
		// Mode, merchant id and token are written in one apply, so they land together.
		g(context).edit().putString(MODE, mode).putString(MERCHANT_ID, merchantId)
				.putString(MERCHANT_TOKEN, token).apply();
	}

	public static List<Drabedor2faOperationType> h(Context context) {
		List<Drabedor2faOperationType> operationTypes = new ArrayList<Drabedor2faOperationType>();
		SharedPreferences preferences = g(context);
		// m.a makes a new id when none is stored, so once m's instance has been forgotten, the
		// recorded instance no longer matches and nothing is offered.
		if (!m.a(context).id.equals(preferences.getString(INSTANCE, null)) || !preferences.contains(MERCHANT_ID)) {
			return operationTypes;
		}
		// Once set up, CHANGE_PAYPIN is always offered; FEATURE_FINGERPRINT adds the enable and
		// disable operations, giving either one type or three.
		operationTypes.add(Drabedor2faOperationType.CHANGE_PAYPIN);
		if (context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_FINGERPRINT)) {
			operationTypes.add(Drabedor2faOperationType.ENABLE_FINGERPRINT);
			operationTypes.add(Drabedor2faOperationType.DISABLE_FINGERPRINT);
		}
		return operationTypes;
	}

	/**
	 * The SDK's version, written into version.properties by the build.
	 */
	public static String i(Context context) {
		Properties properties = new Properties();
		// The resource is looked up next to q0's package; an IOException while reading leaves the
		// properties empty, and the method then returns null.
		try (InputStream in = q0.class.getResourceAsStream("version.properties")) {
			properties.load(in);
		} catch (IOException e) {
		}
		return properties.getProperty("version");
	}
}
