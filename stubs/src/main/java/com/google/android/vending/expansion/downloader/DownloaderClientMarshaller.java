// Stand-in for Google Play's APK expansion downloader library (no registry serves it).
package com.google.android.vending.expansion.downloader;

import android.content.Context;
import android.content.Intent;

public class DownloaderClientMarshaller {
	// the download is required until a licence check passes, so the service is always started
	public static void startDownloadServiceIfRequired(Context context, Intent notificationClient,
			Class<?> serviceClass) {
		context.startService(new Intent(context, serviceClass));
	}
}
