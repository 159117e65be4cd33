// Stand-in for Kakao's SDK 1.2.9 (no registry serves it): a sign-in service kept in memory, no network.
package com.kakao.api;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;

import org.json.JSONObject;

public class Kakao {
	public enum LogLevel { Debug }

	public interface KakaoTokenListener {
		void onSetTokens(String accessToken, String refreshToken);
	}

	public static final int STATUS_CANCELED = 10;
	public static final int STATUS_NOT_LOGGED_IN = -401;
	static final int LOGIN_REQUEST = 0x4b01;
	static final int POST_STORY_REQUEST = 0x4b02;

	private final String clientId;
	private LogLevel logLevel;
	private KakaoTokenListener tokenListener;
	private String accessToken;
	private String refreshToken;
	private KakaoResponseHandler postStoryHandler;
	private Bitmap postStoryImage;

	// the stories posted: text as posted, and image
	public String storyText;
	public Bitmap storyImage;

	public Kakao(Context context, String clientId, String clientSecret, String redirectUri) {
		this.clientId = clientId;
		KakaoLeaderboard.getInstance().kakao = this;
	}

	public void setLogLevel(LogLevel logLevel) {
		this.logLevel = logLevel;
	}

	public void setTokenListener(KakaoTokenListener tokenListener) {
		this.tokenListener = tokenListener;
	}

	public void setTokens(String accessToken, String refreshToken) {
		this.accessToken = accessToken;
		this.refreshToken = refreshToken;
		if (tokenListener != null) {
			tokenListener.onSetTokens(accessToken, refreshToken);
		}
	}

	public boolean hasTokens() {
		return accessToken != null && refreshToken != null;
	}

	// opens the Kakao app's login screen; its result comes back through onActivityResult
	public void login(Activity activity, KakaoResponseHandler handler) {
		activity.startActivityForResult(new Intent("com.kakao.api.action.LOGIN")
				.putExtra("client_id", clientId), LOGIN_REQUEST);
	}

	public void logout(KakaoResponseHandler handler) {
		signOut(handler);
	}

	public void unregister(KakaoResponseHandler handler) {
		signOut(handler);
	}

	private void signOut(KakaoResponseHandler handler) {
		if (!hasTokens()) {
			handler.answer(STATUS_NOT_LOGGED_IN, new JSONObject());
			return;
		}
		setTokens(null, null);
		handler.answer(0, new JSONObject());
	}

	public void startPostStoryActivity(KakaoResponseHandler handler, Activity activity,
			Class<? extends Activity> storyActivity, Bitmap image, String text) {
		postStoryHandler = handler;
		postStoryImage = image;
		activity.startActivityForResult(new Intent(activity, storyActivity)
				.putExtra("text", text).putExtra("image", image), POST_STORY_REQUEST);
	}

	public boolean onActivityResult(int requestCode, int resultCode, Intent data,
			Activity activity, KakaoResponseHandler handler) {
		boolean ok = resultCode == Activity.RESULT_OK;

		if (requestCode == LOGIN_REQUEST) {
			if (ok) {
				setTokens(data.getStringExtra("access_token"), data.getStringExtra("refresh_token"));
			}
			handler.answer(ok ? 0 : STATUS_CANCELED, new JSONObject());
		} else if (requestCode == POST_STORY_REQUEST) {
			if (ok) {
				storyText = data.getStringExtra("text");
				storyImage = postStoryImage;
			}
			postStoryHandler.answer(ok ? 0 : STATUS_CANCELED, new JSONObject());
		} else {
			return false;
		}
		return true;
	}
}
