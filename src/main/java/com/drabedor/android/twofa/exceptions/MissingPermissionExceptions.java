/*
 * A checked exception whose message lists the missing permissions through Arrays.toString, as in
 * "Missing permissions: [a, b]".
 */
package com.drabedor.android.twofa.exceptions;

import java.util.Arrays;

public class MissingPermissionExceptions extends Exception {
	
	public MissingPermissionExceptions(String[] missingPermissions) {
		super("Missing permissions: " + Arrays.toString(missingPermissions));
	}
}
