package com.drabedor.android.twofa.enums;

import java.util.HashMap;
import java.util.Map;

/**
 * Operations the SDK can run without a WebView. The enum name goes into the launch intent and the
 * label is for display.
 */
public enum Drabedor2faOperationType {
	
	CHANGE_PAYPIN("Change PinPIN"),
	ENABLE_FINGERPRINT("Enable Fingerprint"),
	DISABLE_FINGERPRINT("Disable Fingerprint");
	
	public final String operationType;
	
	/**
	 * Filled in the static block below, after all constants exist. It holds one label per
	 * constant.
	 */
	public static Map<Drabedor2faOperationType, String> mapStr = new HashMap<Drabedor2faOperationType, String>();

	static {
		for (Drabedor2faOperationType operation : Drabedor2faOperationType.values()) {
			mapStr.put(operation, operation.operationType);
			}
		}
	
	private Drabedor2faOperationType(String operationType) {
		this.operationType = operationType;
	}
	
	public String getValue() {
        return this.operationType;
    }
	
	/**
	 * This overloads Enum.valueOf(String) by parameter type and returns the display label, not a
	 * constant. A null argument gives null.
	 */
	public static String valueOf(Drabedor2faOperationType operation) {
		return mapStr.get(operation);
	}
}
