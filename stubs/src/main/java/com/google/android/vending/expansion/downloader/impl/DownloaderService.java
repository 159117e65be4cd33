// Stand-in for Google Play's APK expansion downloader library (no registry serves it): checks the
// app's licence with the licensing stand-in and keeps the state reached. It holds no downloader:
// the licence never passes here.
package com.google.android.vending.expansion.downloader.impl;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.google.android.vending.licensing.LicenseChecker;

public abstract class DownloaderService extends Service {
	public static final String PREFERENCES = "expansion_downloader";
	public static final String STATE = "state";
	public static final int STATE_FAILED_UNLICENSED = 15;

	public abstract String getPublicKey();

	public abstract byte[] getSALT();

	public abstract String getAlarmReceiverClassName();

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		if (!new LicenseChecker(this, getPublicKey(), getSALT()).checkAccess()) {
			getSharedPreferences(PREFERENCES, MODE_PRIVATE).edit()
					.putInt(STATE, STATE_FAILED_UNLICENSED).commit();
		}
		stopSelf(startId);
		return START_NOT_STICKY;
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
}
