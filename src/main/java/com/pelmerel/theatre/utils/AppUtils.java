package com.pelmerel.theatre.utils;

/**
 * Input checks.
 */
public class AppUtils {

	/** A mainland mobile number: 11 digits starting with 1. */
	public static boolean judgePhoneNums(String phoneNums) {
		// matches() tests the whole string: "10000000000" passes, "+8610000000000" fails.
		return phoneNums != null && phoneNums.matches("1\\d{10}");
	}
}
