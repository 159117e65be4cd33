package com.dalmevia.google.beautyIdolKakao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.google.android.vending.expansion.downloader.impl.DownloaderService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ExpansionDownloadTest {
	private final Application app = RuntimeEnvironment.getApplication();

	// runs the service that was started: the licence is refused and nothing is downloaded
	private void assertStartedDownloadRefused() {
		Intent started = shadowOf(app).getNextStartedService();
		assertEquals(ExpansionDownloaderService.class.getName(), started.getComponent().getClassName());

		ExpansionDownloaderService service = Robolectric
				.buildService(ExpansionDownloaderService.class, started).create().startCommand(0, 1).get();
		assertEquals(DownloaderService.STATE_FAILED_UNLICENSED, app.getSharedPreferences(
				DownloaderService.PREFERENCES, 0).getInt(DownloaderService.STATE, 0));
		assertTrue(shadowOf(service).isStoppedBySelf());
		assertEquals(0, app.getFilesDir().list().length);
	}

	@Test
	public void launchStartsTheDownloadWhichIsRefused() {
		Robolectric.setupActivity(MainActivity.class);
		assertStartedDownloadRefused();
	}

	@Test
	public void alarmRestartsTheDownload() {
		app.sendBroadcast(new Intent(app, ExpansionDownloaderAlarmReceiver.class));
		shadowOf(Looper.getMainLooper()).idle();
		assertStartedDownloadRefused();
	}
}
