/*
 * Holds four customer strings exactly as given, with no checks or trimming. The fields are public
 * and mutable, so direct writes and the getters see the same values.
 */
package com.drabedor.android.twofa.model;

/**
 * The customer's details handed to Config and checked by Drabedor2faSDK.validate.
 */
public class CustomerInfo {
	public String mFirstName;
	public String mLastName;
	public String mEmail;
	public String mPhone;
	
	public CustomerInfo(String firstName, String lastName, String email, String phone) {
		this.mFirstName = firstName;
		this.mLastName = lastName;
		this.mEmail = email;
		this.mPhone = phone;
	}
	
	public String getFirstName() {
		return mFirstName;
	}
	public String getLastName() {
		return mLastName;
	}
	public String getEmail() {
		return mEmail;
	}
	public String getPhone() {
		return mPhone;
	}
}
