package com.drabedor.android.twofa.sdk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.util.Log;
import android.webkit.WebSettings;
import android.webkit.WebView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import com.drabedor.android.twofa.enums.Bank;
import com.drabedor.android.twofa.enums.Drabedor2faOperationType;
import com.drabedor.android.twofa.exceptions.MissingDataException;
import com.drabedor.android.twofa.exceptions.MissingPermissionExceptions;
import com.drabedor.android.twofa.exceptions.PlatformNotSupportedException;
import com.drabedor.android.twofa.model.Config;

import java.io.IOException;
import java.security.GeneralSecurityException;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import drabedor2fa.m;
import drabedor2fa.m0;
import drabedor2fa.q0;

/**
 * The Drabedor2faSDK class encapsulates the 2FA process.
 */

public final class Drabedor2faSDK {
	public Activity activity;
	public Intent intent;
	/**
	 * Request code passed to startActivityForResult in start(). Results for the SDK activity
	 * arrive in the caller's onActivityResult under this value.
	 */
	public static int REQUEST_CODE = 50;
	/**
	 * Holds the instance built by the most recent create or init call. Each call replaces it.
	 */
	public static Drabedor2faSDK drabedor2faSDK = null;
	public static final String TAG = Drabedor2faSDK.class.getSimpleName() + "-Drabedor";
	
	public final static String DRABEDOR_ACTION = "action";
	public final static String SESSION_ID = "session_id";
	public final static String GLOBAL_SESSION_ID = "global_session_id";
	public final static String MERCHANT_CUST_ID = "merchant_customer_id";

	/**
	 * A new random UUID for every instance. It groups all sessions started by that instance.
	 */
	public final String globalSessionId;

	public m0 drabedor2faJsIfc = null;
	
	/**
	 * WebView path: sets up the JavaScript bridge object. The intent field stays null here, so
	 * start() is meant only for the operation-type constructor.
	 */
	public Drabedor2faSDK(Activity rootActivity, m instanceId, Config config, WebView webView) throws MissingPermissionExceptions, PlatformNotSupportedException {
		if (rootActivity == null) {
			throw new NullPointerException("rootActivity is null");
		}
		activity = rootActivity;
		
		globalSessionId  = UUID.randomUUID().toString();
		initSDK(activity, instanceId, config, webView);
	}
	
	public Drabedor2faSDK(Activity rootActivity, Drabedor2faOperationType operationType, String merchantCustId) throws MissingPermissionExceptions, PlatformNotSupportedException { 
		if (rootActivity == null) {
			throw new NullPointerException("rootActivity is null");
		}
		activity = rootActivity;
		
		globalSessionId  = UUID.randomUUID().toString();
		// Below API 21 this throws instead of returning false, so a constructed instance always
		// has its intent set.
		if (check2faRequirements()) {
			intent = new Intent(activity, DrabedorSDKActivity.class);
	    	intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
	    	intent.putExtra(DRABEDOR_ACTION, operationType.toString());
	    	intent.putExtra(GLOBAL_SESSION_ID, globalSessionId);
	    	// Each launch gets its own session ID, separate from the shared global one.
	    	intent.putExtra(SESSION_ID, UUID.randomUUID().toString());
	    	intent.putExtra(MERCHANT_CUST_ID, merchantCustId);
		}
		
		// Runs after the intent is built, so a permission failure throws even though the intent
		// was prepared.
		if (!hasAllRequiredPermissions(activity)) {
        	throw new MissingPermissionExceptions(getMissingPermissions(activity));
        }
	}
	
	/*
	* Initialization of SDK when no WebView exists. 
	*/
	public static synchronized Drabedor2faSDK create(Activity rootActivity, Drabedor2faOperationType operationType, String merchantCustId) throws MissingPermissionExceptions, PlatformNotSupportedException, IOException
	{
		// The root check runs before anything else. On a rooted device instanceId.a() is called
		// first, then the operation is refused.
		try {
			m instanceId = m.a(rootActivity);
			m.b(rootActivity);
			if (q0.j(rootActivity)) {
				instanceId.a();
				throw new PlatformNotSupportedException ("Device is Rooted. Cannot perform Drabedor2FA operation");
			}
		} catch (GeneralSecurityException e) {
			throw new PlatformNotSupportedException ("Unable to initialize Drabedor2FA");
		}

		drabedor2faSDK = new Drabedor2faSDK(rootActivity,operationType, merchantCustId);
		
		return drabedor2faSDK;
	}
	
	public static boolean check2faRequirements() throws PlatformNotSupportedException {
    	// Android API 21 is the minimum supported level. Older devices always get an exception.
    	if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            throw new PlatformNotSupportedException("Minimum SDK Version 21 required");
        }
    	return true;
	}

	public static String getMK2FAUserAgent(Context context) {
		// Produces text like "Drabedor2FA/<sdk version> (Android 30)".
		return "Drabedor2FA/" + getSDKVersion(context) + " (Android " + Build.VERSION.SDK_INT + ")";
	}
	
	 public String getDrabedor2faUserAgent(Context context) {
			return getMK2FAUserAgent(context);
		}
	/** 
     * Get the operation types that can be performed through the SDK
     * @return A {@link List} of {@link Drabedor2faOperationType} that can be performed
     */
	public static List<Drabedor2faOperationType> getDrabedor2faOperationTypes(Context context){
		return q0.h(context);
	}
	
	/**
     * Used to get the current version of DrabedorSDK
     * @return String representing the current Drabedor SDK version
     */
	public static String getSDKVersion(Context context) {
		return q0.i(context);
	}
	
	/**
     * Get the list of supported banks for which NetBanking can be performed through the SDK
     * @return A {@link List} of {@link Bank} that the SDK supports
     */
	public static List<Bank> getSupportedBanks(Context context) {
		// Returns a new list each call, holding ICICI_BANK alone, so callers may modify it.
		List<Bank> supportedBanks = new ArrayList<Bank>();
		supportedBanks.add(Bank.ICICI_BANK);
		return supportedBanks;
	}
	
    public void start() {
		activity.startActivityForResult(intent, REQUEST_CODE);
	}
    
    /**
     * Appends the Drabedor2FA user agent to the user agent of the given WebView.
     * @param webView : The WebView Object
     */
    public static void setDrabedor2faUserAgent(WebView webView) {
    	String currentUserAgentString = webView.getSettings().getUserAgentString();
    	// Appends rather than replaces, so the WebView's existing user agent is kept. Repeated
    	// calls append the suffix again each time.
    	String updatedUserAgentString = currentUserAgentString + " " + getMK2FAUserAgent(webView.getContext());
    	webView.getSettings().setUserAgentString(updatedUserAgentString);
	}
    
	/**
	 * WebView path. It checks for root, then validates config, then prepares state, then builds
	 * the instance and bridge. A MissingDataException from validate leaves drabedor2faSDK
	 * unchanged.
	 */
	public static synchronized Drabedor2faSDK init(Activity rootActivity, Config config, WebView webView) throws MissingDataException, MissingPermissionExceptions, PlatformNotSupportedException, IOException
	{
		Log.i(TAG + " Entry point", "In initDrabedor2FASDK");
		try {
			m instanceId = m.a(rootActivity);
			m.b(rootActivity);
			// Root is checked before config is validated, so a rooted device is refused even with
			// bad config.
			if (q0.j(rootActivity)) {
				instanceId.a();
				throw new PlatformNotSupportedException ("Device is rooted. Cannot initialize Drabedor2FA SDK");
			}
			if (validate(config)) {
				q0.a (q0.g(rootActivity));
				q0.a(rootActivity, instanceId);
				// getSDKMode() normalizes the mode here, so any unrecognized mode runs as
				// production.
				q0.a(rootActivity, instanceId, config.getSDKMode(), config.getMerchantId(), config.getDrabedorMerchantToken());
				drabedor2faSDK = new Drabedor2faSDK(rootActivity, instanceId, config, webView);
				WebSettings webSettings = webView.getSettings();
				// JavaScript must be on, or the page cannot call the interface added below.
				webSettings.setJavaScriptEnabled(true);
				if (!config.isDisableDrabedor2faUserAgent()) {
					webSettings.setUserAgentString(webSettings.getUserAgentString() + " "
							+ drabedor2faSDK.getDrabedor2faUserAgent(rootActivity.getApplicationContext()));
		    	}
				// Removing first makes repeated init calls replace the bridge rather than keep an
				// old one.
				webView.removeJavascriptInterface("Drabedor2FA_Android");
				webView.addJavascriptInterface(drabedor2faSDK.getDrabedorJsInterface(), "Drabedor2FA_Android");
			}
		} catch (GeneralSecurityException e) {
			throw new PlatformNotSupportedException ("Unable to initialize Drabedor2FA");
		}
		return drabedor2faSDK;
	}
	
	/*
	* Initialization of SDK. 
	*/
	private void initSDK(Activity rootActivity, m instanceId, Config config, WebView webView) throws MissingPermissionExceptions, PlatformNotSupportedException
	{
		// On success, drabedor2faJsIfc is set before the permission check. It stays set even if
		// that check throws.
		if (check2faRequirements ()) {
			drabedor2faJsIfc = new m0(rootActivity, instanceId, config, globalSessionId, webView);
		}
		
		if (!hasAllRequiredPermissions(activity)) {
        	throw new MissingPermissionExceptions(getMissingPermissions(activity));
        }
	}
	
	@Deprecated
	public static boolean isRooted(){
		Log.i(TAG + " Entry point", "In isRooted");
		return q0.b();
    }

    /**
     * Check whether the platform being used for 2FA is supported
     * @return boolean specifying if platform is supported
     */ 
	public static boolean isSupportedPlatform() {
		Log.i(TAG + " Entry point", "In isSupportedPlatform");
    	// Any exception from the version check becomes false, so this never throws.
    	try { 
    		return check2faRequirements();
    	} catch (Exception e) {
    	}
    	return false;
	}

	
	/**
	 * Validates that the proper parameters have been passed to Drabedor
	 * @return <b>true</b> : if validation goes through
	 * @throws MissingDataException - If any required value was missing
	 */
	public static boolean validate(Config config)  throws MissingDataException {
		// The checks run in order and throw at the first failure, so callers see only one MK code
		// at a time.
		if(config.getMerchantId() == null || config.getMerchantId().trim().length() == 0) {
			throw new MissingDataException("MK101","Merchant ID missing");
		}
		if(config.getDrabedorMerchantToken() == null || config.getDrabedorMerchantToken().trim().length() == 0) {
			throw new MissingDataException("MK102","Drabedor 2FA Merchant token missing");
		}
		if(config.getMerchantCustomerId() == null || config.getMerchantCustomerId().trim().length() == 0) {
			throw new MissingDataException("MK103","Merchant Customer ID missing");
		}
		if(config.getCustomerInfo() == null) {
			throw new MissingDataException("MK110","CustomerInfo missing");
		}
		if(config.getCustomerInfo() != null && config.getCustomerInfo().getFirstName() == null || config.getCustomerInfo().getFirstName().trim().length() == 0) {
			throw new MissingDataException("MK104","Customer first name missing");
		}
		// The last name is checked only for null, so an empty last name passes.
		if(config.getCustomerInfo() != null && config.getCustomerInfo().getLastName() == null) {
			throw new MissingDataException("MK105","Customer last name missing");
		}
		if(config.getCustomerInfo() != null && config.getCustomerInfo().getEmail() == null || config.getCustomerInfo().getEmail().trim().length() == 0) {
			throw new MissingDataException("MK106","Customer email missing");
		}
		if(config.getCustomerInfo() != null && config.getCustomerInfo().getPhone() == null || config.getCustomerInfo().getPhone().trim().length() == 0) {
			throw new MissingDataException("MK107","Customer phone number missing");
		}
		// Expects "+91" followed by ten characters, 13 in total after trimming, for example
		// "+919876543210".
		if(config.getCustomerInfo() != null && !config.getCustomerInfo().getPhone().trim().startsWith("+91") || config.getCustomerInfo().getPhone().trim().length() != 13) {
			throw new MissingDataException("MK108","Customer phone number not in the right format (+91XXXXXXXXXX)");
		}
		if(config.getOrderInfo() == null || (config.getOrderInfo() != null && config.getOrderInfo().getOrderId() == null || config.getOrderInfo().getOrderId().trim().length() == 0)) {
			throw new MissingDataException("MK109","Order ID missing");
		}
		return true;
	}
	
	/**
	 * @return the drabedorJsInterface
	 */
	public m0 getDrabedorJsInterface() {
		return drabedor2faJsIfc;
	}
	
	/**
     * The function {@code getMissingPermissions} returns an array of permissions that have not been granted and are required for the SDK functioning
     * @return  An array of {@link String} which have the permissions as specified by {@link android.Manifest.permission}
     */

	@NonNull
    public static String[] getMissingPermissions(Context context) {
		// With the current empty required list this always returns an empty array.
		if(hasAllRequiredPermissions(context)) {
			return new String[0];
		}

		List<String> permissionsNeeded = new ArrayList<String>();
    	for (String permission : getRequiredPermissions()) {
    		if (ContextCompat.checkSelfPermission(context, permission) != 
       			   PackageManager.PERMISSION_GRANTED) {
    			permissionsNeeded.add(permission);
    		}
    	}

    	return permissionsNeeded.toArray(new String[permissionsNeeded.size()]);
    }
	
	/**
     * The function {@code getRequiredPermissions} returns an array of permissions that are required for the SDK functioning
     * @return  An array of {@link String} which have the permissions as specified by {@link android.Manifest.permission}
     */

	@NonNull
    public static String[] getRequiredPermissions() {
		// No permissions are required at present, so hasAllRequiredPermissions always returns
		// true. Adding entries here makes both constructors enforce them.
		return new String[]{
		};
	}
	
    /**
     * The function {@code hasAllRequiredPermissions} checks whether the SDK has all the permissions required to start the Drabedor SDK activity
     * after successful initialization of the SDK. 
     * @param context It takes an object of type {@link Context} that is used to check the permissions
     * @return <b>true</b> If all permissions as required by {@link #getRequiredPermissions} are granted 
     * 		   <b>false</b> Otherwise 
     */
	public static boolean hasAllRequiredPermissions(Context context) {
		return hasPermissionsFor(context, getRequiredPermissions());
	}

	/**
	 * An empty array returns true. The first permission not granted returns false.
	 */
	public static boolean hasPermissionsFor(Context context, String[] permissions) {
		for (String permission : permissions) {
			if (ContextCompat.checkSelfPermission(context, permission) !=
					PackageManager.PERMISSION_GRANTED) {
				return false;
			}
		}
		return true;
	}
}
