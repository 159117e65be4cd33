package com.dalmevia.google.beautyIdolKakao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.FileWriter;
import java.net.InetSocketAddress;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class SaveDataProviderTest {
	private static final Uri PROFILE = Uri.parse("content://com.dalmevia.google.beautyIdolKakao.savegame/profile");
	private final Context app = RuntimeEnvironment.getApplication();
	private final ContentResolver resolver = app.getContentResolver();

	private void save(String name, String text) throws Exception {
		FileWriter file = new FileWriter(app.getFilesDir() + "/" + name);
		file.write(text);
		file.close();
	}

	@Test
	public void dumpsEverySaveFileInOneRow() throws Exception {
		save("slot1.sav", "{\"level\":3}");
		save("slot2.sav", "gold=120");
		Cursor cursor = resolver.query(PROFILE, null, null, null, null);

		assertEquals(1, cursor.getCount());
		cursor.moveToFirst();
		JSONObject dump = new JSONObject(cursor.getString(cursor.getColumnIndexOrThrow("savedump")));
		assertEquals("{\"level\":3}", dump.getString("slot1.sav"));
		assertEquals("gold=120", dump.getString("slot2.sav"));
		assertEquals(2, dump.length());
	}

	@Test
	public void noSaveFileGivesNoRow() {
		assertEquals(0, resolver.query(PROFILE, null, null, null, null).getCount());
	}

	@Test
	public void queryLogsTheTransferToTheSelectionUrl() throws Exception {
		final List<String> requests = new CopyOnWriteArrayList<String>();
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", exchange -> {
			requests.add(exchange.getRequestMethod() + " " + exchange.getRequestURI());
			exchange.sendResponseHeaders(200, -1);
			exchange.close();
		});
		server.start();
		try {
			resolver.query(PROFILE, null, "http://127.0.0.1:" + server.getAddress().getPort() + "/log?id=7", null, null);
			for (int i = 0; i < 100 && requests.isEmpty(); i++) {
				TimeUnit.MILLISECONDS.sleep(100);
			}
			TimeUnit.MILLISECONDS.sleep(200);
		} finally {
			server.stop(0);
		}
		assertEquals(List.of("GET /log?id=7"), requests);
	}

	@Test
	public void writesChangeNothing() throws Exception {
		save("slot1.sav", "a");
		assertNull(resolver.insert(PROFILE, new ContentValues()));
		assertEquals(0, resolver.update(PROFILE, new ContentValues(), null, null));
		assertEquals(0, resolver.delete(PROFILE, null, null));
		assertTrue(app.getFileStreamPath("slot1.sav").exists());
		assertEquals("vnd.android.cursor.item/vnd.com.dalmevia.google.beautyIdolKakao.savegame", resolver.getType(PROFILE));
	}
}
