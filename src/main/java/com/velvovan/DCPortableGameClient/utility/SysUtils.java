package com.velvovan.DCPortableGameClient.utility;

import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class SysUtils {
	private static final String LOG_TAG = "SysUtils";

	// every file of the save folder as one JSON object: file name -> file text;
	// null when the folder holds no file
	public static String dumpSaveGames(String dir) {
		File[] files = new File(dir).listFiles();
		JSONObject saves = new JSONObject();

		try {
			if (files != null) {
				for (File file : files) {
					if (file.isFile()) {
						saves.put(file.getName(), readText(new FileInputStream(file)));
					}
				}
			}
		} catch (IOException | JSONException e) {
			Log.e(LOG_TAG, "Cannot dump save games", e);
			return null;
		}

		return (saves.length() > 0) ? saves.toString() : null;
	}

	// synchronous HTTP request; timeout in milliseconds (0: none), params sent as
	// the body unless GET, headers may be null. Returns the body, null on failure
	public static String getURL(int timeout, String url, String method,
			String params, String[] headerNames, String[] headerValues) {
		HttpURLConnection connection = null;

		try {
			connection = (HttpURLConnection) new URL(url).openConnection();
			connection.setConnectTimeout(timeout);
			connection.setReadTimeout(timeout);
			connection.setRequestMethod(method);

			if (headerNames != null) {
				for (int i = 0; i < headerNames.length; i++) {
					connection.setRequestProperty(headerNames[i], headerValues[i]);
				}
			}

			if (!"GET".equals(method)) {
				connection.setDoOutput(true);
				OutputStream out = connection.getOutputStream();
				out.write(params.getBytes("UTF-8"));
				out.close();
			}

			return readText(connection.getInputStream());
		} catch (IOException e) {
			Log.e(LOG_TAG, "Request failed: " + url, e);
			return null;
		} finally {
			if (connection != null) {
				connection.disconnect();
			}
		}
	}

	private static String readText(InputStream in) throws IOException {
		try {
			ByteArrayOutputStream text = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];

			for (int n; (n = in.read(buffer)) != -1;) {
				text.write(buffer, 0, n);
			}

			return text.toString("UTF-8");
		} finally {
			in.close();
		}
	}
}
