/*
 * A checked exception that carries only the caller's message.
 */
package com.drabedor.android.twofa.exceptions;

public class PlatformNotSupportedException extends Exception {
	
	public PlatformNotSupportedException(String message) {
		super(message);
	}
}
