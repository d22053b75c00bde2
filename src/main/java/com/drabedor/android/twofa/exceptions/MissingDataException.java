package com.drabedor.android.twofa.exceptions;

/**
 * Thrown by Drabedor2faSDK.validate; the code (MK1xx) tells which rule failed.
 */
public class MissingDataException extends Exception {
	/**
	 * The rule code, such as MK101 for a blank merchant id; tests compare it, not the message.
	 */
	public final String code;
	
	public MissingDataException(String code, String message) {
		super(message);
		this.code = code;
	}
	
	public String getCode() {
		return code;
	}
}
