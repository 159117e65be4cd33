package com.dalmevia.google.beautyIdolKakao;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;

import com.google.android.vending.expansion.downloader.impl.DownloaderService;
import com.kakao.api.KakaoLeaderboard;
import com.velvovan.DCPortableGameClient.KakaoGameWrapper;
import com.velvovan.DCPortableGameClient.ThirdPartyPostStoryActivity;
import com.velvovan.engine.NativeEngine;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.io.ByteArrayOutputStream;
import java.io.FileWriter;

// The app's start (README): launches MainActivity, plays the native engine's part by calling
// KakaoGameWrapper's static API, prints each native callback, then reads the save data through
// the provider. Not part of `mvn test`; run it with `mvn test -Dtest=StartApp`.
@RunWith(RobolectricTestRunner.class)
public class StartApp {
	@Test
	public void start() throws Exception {
		MainActivity activity = Robolectric.setupActivity(MainActivity.class);
		ShadowActivity screen = shadowOf(activity);
		Robolectric.buildService(ExpansionDownloaderService.class,
				shadowOf(activity.getApplication()).getNextStartedService()).create().startCommand(0, 1);
		System.out.println("expansion download state: " + activity.getSharedPreferences(
				DownloaderService.PREFERENCES, 0).getInt(DownloaderService.STATE, 0));
		KakaoLeaderboard service = KakaoLeaderboard.getInstance();
		service.me = new JSONObject("{\"user_id\":1001,\"nickname\":\"Mina\"}");
		service.gameInfo = new JSONObject("{\"game_id\":7,\"name\":\"Idol\"}");
		service.friends = new JSONObject("{\"friends\":[{\"user_id\":2002,\"nickname\":\"Jun\","
				+ "\"friend_nickname\":\"J\"}],\"app_friends\":[]}");

		KakaoGameWrapper.loginKakao();
		screen.receiveResult(screen.getNextStartedActivityForResult().intent, Activity.RESULT_OK, new Intent()
				.putExtra("access_token", "access-1").putExtra("refresh_token", "refresh-1"));
		KakaoGameWrapper.getMe("{\"step\":1}");
		KakaoGameWrapper.getFriends("{\"step\":2}");
		KakaoGameWrapper.getGameInfo("{\"step\":3}");

		Bitmap image = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		image.compress(Bitmap.CompressFormat.PNG, 100, png);
		KakaoGameWrapper.postKakaoStory("My stage!", png.toByteArray(), "{\"step\":4}");
		Intent story = screen.getNextStartedActivityForResult().intent;
		ThirdPartyPostStoryActivity post = Robolectric
				.buildActivity(ThirdPartyPostStoryActivity.class, story).setup().get();
		post.findViewById(R.id.post).performClick();
		screen.receiveResult(story, shadowOf(post).getResultCode(), shadowOf(post).getResultIntent());

		KakaoGameWrapper.sendInviteMsg("2002", "invite", "{\"step\":5}");
		KakaoGameWrapper.logoutKakao();
		for (Object call : NativeEngine.calls) {
			System.out.println("engine <- " + call);
		}

		FileWriter save = new FileWriter(activity.getFilesDir() + "/slot1.sav");
		save.write("{\"level\":3}");
		save.close();
		Cursor dump = activity.getContentResolver().query(Uri.parse(
				"content://com.dalmevia.google.beautyIdolKakao.savegame/profile"), null, null, null, null);
		dump.moveToFirst();
		System.out.println("savedump: " + dump.getString(0));
		dump.close();
	}
}
