package drabedor2fa;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;

import java.security.GeneralSecurityException;
import java.util.UUID;

import javax.crypto.KeyGenerator;

/**
 * This install's instance id, kept in the SDK's private preferences beside the instance's secret key.
 */
public final class m {
	static final String ID = "instance_id";
	static final String KEY = "instance_key";

	final Context context;
	final String id;

	private m(Context context, String id) {
		this.context = context;
		this.id = id;
	}

	/**
	 * The first call makes a random UUID and saves it; later calls return the same id until a()
	 * removes it.
	 */
	public static m a(Context context) {
		SharedPreferences preferences = q0.g(context);
		String id = preferences.getString(ID, null);
		if (id == null) {
			id = UUID.randomUUID().toString();
			preferences.edit().putString(ID, id).apply();
		}
		// Keeps the application context, so the instance does not hold the caller's Activity.
		return new m(context.getApplicationContext(), id);
	}

	/**
	 * Makes a 256-bit AES key only when none is saved; an existing key is never replaced.
	 */
	public static void b(Context context) throws GeneralSecurityException {
		SharedPreferences preferences = q0.g(context);
		if (preferences.getString(KEY, null) == null) {
			KeyGenerator generator = KeyGenerator.getInstance("AES");
			generator.init(256);
			// NO_WRAP keeps the Base64 text on one line, with no line breaks.
			String key = Base64.encodeToString(generator.generateKey().getEncoded(), Base64.NO_WRAP);
			preferences.edit().putString(KEY, key).apply();
		}
	}

	/**
	 * Forgets this instance: its id and key. The next m.a makes a new id.
	 */
	public void a() {
		q0.g(context).edit().remove(ID).remove(KEY).apply();
	}

	@Override
	public String toString() {
		return id;
	}
}
