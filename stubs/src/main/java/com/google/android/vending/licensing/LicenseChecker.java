// Stand-in for Google Play's licensing server, which can't be had here: it refuses every check.
package com.google.android.vending.licensing;

import android.content.Context;

public class LicenseChecker {
	public LicenseChecker(Context context, String publicKey, byte[] salt) {
	}

	// true when the server confirms the app's licence; this stand-in never does
	public boolean checkAccess() {
		return false;
	}
}
