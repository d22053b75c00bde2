/*
 * Reads the requested operation name from the launch intent and runs it only if q0.h lists it for
 * this device. If it runs, the operation's label becomes both the title and the text of a single
 * full-screen button. Clicking that button copies four launch extras into the result.
 */
package com.drabedor.android.twofa.sdk;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.drabedor.android.twofa.enums.Drabedor2faOperationType;

import drabedor2fa.q0;

/**
 * The operation screen that Drabedor2faSDK.start() launches for result. Its button returns
 * RESULT_OK with the launch extras; an operation this device cannot run comes back RESULT_CANCELED.
 */
public class DrabedorSDKActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Drabedor2faOperationType operationType = null;
		// valueOf throws for a null or unknown name; the empty catch leaves operationType null, so
		// the check below cancels.
		try {
			operationType = Drabedor2faOperationType.valueOf(getIntent().getStringExtra(Drabedor2faSDK.DRABEDOR_ACTION));
		} catch (RuntimeException e) {
		}
		// q0.h is empty unless this install's id matches the recorded instance and a merchant id
		// is stored, so an operation started before setup, or not offered here, comes back
		// canceled.
		if (operationType == null || !q0.h(this).contains(operationType)) {
			setResult(RESULT_CANCELED);
			finish();
			return;
		}
		// This overload takes the enum and gives a display string; the test expects "Change
		// PinPIN" for CHANGE_PAYPIN.
		String label = Drabedor2faOperationType.valueOf(operationType);
		setTitle(label);
		Button button = new Button(this);
		button.setText(label);
		button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Extras are read from the launching intent at click time; one absent there goes
				// into the result as null.
				Intent launch = getIntent();
				Intent result = new Intent();
				result.putExtra(Drabedor2faSDK.DRABEDOR_ACTION, launch.getStringExtra(Drabedor2faSDK.DRABEDOR_ACTION));
				result.putExtra(Drabedor2faSDK.SESSION_ID, launch.getStringExtra(Drabedor2faSDK.SESSION_ID));
				result.putExtra(Drabedor2faSDK.GLOBAL_SESSION_ID, launch.getStringExtra(Drabedor2faSDK.GLOBAL_SESSION_ID));
				result.putExtra(Drabedor2faSDK.MERCHANT_CUST_ID, launch.getStringExtra(Drabedor2faSDK.MERCHANT_CUST_ID));
				setResult(RESULT_OK, result);
				finish();
			}
		});
		setContentView(button);
	}
}
