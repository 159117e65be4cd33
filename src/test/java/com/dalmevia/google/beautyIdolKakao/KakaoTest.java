package com.dalmevia.google.beautyIdolKakao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.widget.EditText;

import com.kakao.api.KakaoLeaderboard;
import com.velvovan.DCPortableGameClient.KakaoGameWrapper;
import com.velvovan.DCPortableGameClient.ThirdPartyPostStoryActivity;
import com.velvovan.engine.NativeEngine;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.io.ByteArrayOutputStream;
import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class KakaoTest {
	private final KakaoLeaderboard service = KakaoLeaderboard.getInstance();
	private MainActivity activity;
	private ShadowActivity screen;

	// the wrapper's static instance outlives a test
	private static void forgetWrapper() throws Exception {
		Field instance = KakaoGameWrapper.class.getDeclaredField("s_instance");
		instance.setAccessible(true);
		instance.set(null, null);
	}

	private void launch() throws Exception {
		forgetWrapper();
		activity = Robolectric.setupActivity(MainActivity.class);
		screen = shadowOf(activity);
	}

	@Before
	public void setUp() throws Exception {
		NativeEngine.calls.clear();
		service.me = new JSONObject("{\"user_id\":1001,\"nickname\":\"Mina\uD83D\uDE00\"}");
		service.gameInfo = new JSONObject("{\"game_id\":7}");
		service.friends = new JSONObject("{\"friends\":[{\"user_id\":2002,\"nickname\":\"Jun\uD83C\uDFB5\","
				+ "\"friend_nickname\":\"J\"}],\"app_friends\":[{\"user_id\":3003,\"nickname\":\"Ara\"}]}");
		launch();
	}

	private void login(int resultCode) {
		KakaoGameWrapper.loginKakao();
		screen.receiveResult(screen.getNextStartedActivityForResult().intent, resultCode,
				new Intent().putExtra("access_token", "access-1").putExtra("refresh_token", "refresh-1"));
	}

	private SharedPreferences tokens() {
		return activity.getSharedPreferences("kakao_token_pref_key", 0);
	}

	private void assertLast(Object... call) {
		assertEquals(Arrays.asList(call), NativeEngine.last());
	}

	@Test
	public void loginSavesTokensWhichOutliveTheWrapper() throws Exception {
		login(Activity.RESULT_OK);
		assertLast("nativeOnKakaoLogin");
		assertEquals("refresh-1", tokens().getString("refresh_token", null));
		assertEquals("access-1", KakaoGameWrapper.getKakaoAccessToken());
		assertTrue(KakaoGameWrapper.isKakaoLoggedIn());

		launch();
		assertTrue(KakaoGameWrapper.isKakaoLoggedIn());
	}

	@Test
	public void cancelledLogin() {
		login(Activity.RESULT_CANCELED);
		assertLast("nativeOnKakaoCancel");
		assertFalse(KakaoGameWrapper.isKakaoLoggedIn());
	}

	@Test
	public void logoutForgetsTheUserAndUnregisterTellsTheEngine() {
		login(Activity.RESULT_OK);
		KakaoGameWrapper.getMe("{}");
		assertEquals("1001", KakaoGameWrapper.getKakaoUserID());
		KakaoGameWrapper.logoutKakao();
		assertLast("nativeOnKakaoLogout");
		assertNull(KakaoGameWrapper.getKakaoUserID());
		assertNull(tokens().getString("access_token", null));
		KakaoGameWrapper.logoutKakao();
		assertLast("nativeOnKakaoFail");

		login(Activity.RESULT_OK);
		KakaoGameWrapper.unregisterKakao();
		assertLast("nativeOnKakaoUnregister");
		assertFalse(KakaoGameWrapper.isKakaoLoggedIn());
	}

	@Test
	public void loadsAreFixedForTheEngine() throws Exception {
		login(Activity.RESULT_OK);
		KakaoGameWrapper.getGameInfo("{\"n\":1}");
		assertLast("nativeOnKakaoGetGameInfoSuccess", "{\"game_id\":7}", "{\"n\":1}");

		KakaoGameWrapper.getMe("{\"n\":2}");
		assertLast("nativeOnKakaoGetMeSuccess", "{\"user_id\":\"1001\",\"nickname\":\"Mina\"}", "{\"n\":2}");
		assertEquals("1001", KakaoGameWrapper.getKakaoUserID());

		KakaoGameWrapper.getFriends("{\"n\":3}");
		assertLast("nativeOnKakaoGetFriendsSuccess", "{\"friends\":[{\"user_id\":\"2002\",\"nickname\":\"Jun\"}],"
				+ "\"app_friends\":[{\"user_id\":\"3003\",\"nickname\":\"Ara\"}]}", "{\"n\":3}");
	}

	@Test
	public void loadsFailWhenLoggedOut() {
		KakaoGameWrapper.getGameInfo("1");
		KakaoGameWrapper.getMe("2");
		KakaoGameWrapper.getFriends("3");
		assertEquals(List.of(List.of("nativeOnKakaoGetGameInfoFail", "1"), List.of("nativeOnKakaoGetMeFail", "2"),
				List.of("nativeOnKakaoGetFriendsFail", "3")), NativeEngine.calls);
	}

	private ThirdPartyPostStoryActivity postStory() {
		Bitmap image = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		image.compress(Bitmap.CompressFormat.PNG, 100, png);
		KakaoGameWrapper.postKakaoStory("My stage!", png.toByteArray(), "{\"s\":1}");
		Intent story = screen.getNextStartedActivityForResult().intent;
		return Robolectric.buildActivity(ThirdPartyPostStoryActivity.class, story).setup().get();
	}

	private void finishStory(ThirdPartyPostStoryActivity post) {
		screen.receiveResult(post.getIntent(), shadowOf(post).getResultCode(), shadowOf(post).getResultIntent());
	}

	@Test
	public void storyIsPostedAsEditedOrCancelled() {
		login(Activity.RESULT_OK);
		ThirdPartyPostStoryActivity post = postStory();
		EditText text = post.findViewById(R.id.story_text);
		assertEquals("My stage!", text.getText().toString());
		text.setText("Edited");
		post.findViewById(R.id.post).performClick();
		finishStory(post);
		assertLast("nativeOnKakaoPostStorySuccess", "{\"s\":1}");
		assertEquals("Edited", KakaoGameWrapper.kakaoObj().storyText);
		assertEquals(8, KakaoGameWrapper.kakaoObj().storyImage.getWidth());

		post = postStory();
		post.onBackPressed();
		finishStory(post);
		assertLast("nativeOnKakaoPostStoryFail", "{\"s\":1}");
	}

	@Test
	public void inviteGoesToFriendsOnly() {
		login(Activity.RESULT_OK);
		KakaoGameWrapper.sendInviteMsg("3003", "t1", "{}");
		assertLast("nativeOnKakaoSendInviteMsgSuccess", "{}");
		assertEquals("3003", service.sentMessages.get(service.sentMessages.size() - 1)[0]);
		KakaoGameWrapper.sendInviteMsg("9999", "t1", "{}");
		assertLast("nativeOnKakaoSendInviteMsgFail", "{}", KakaoLeaderboard.STATUS_NOT_FRIEND);
	}

	@Test
	public void staticCallsBeforeInitOnlyLog() throws Exception {
		forgetWrapper();
		KakaoGameWrapper.loginKakao();
		KakaoGameWrapper.getMe("{}");
		assertFalse(KakaoGameWrapper.isKakaoLoggedIn());
		assertNull(KakaoGameWrapper.getKakaoAccessToken());
		assertTrue(NativeEngine.calls.isEmpty());
		assertNull(screen.getNextStartedActivityForResult());
	}
}
