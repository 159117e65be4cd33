// Stand-in for Kakao's SDK 1.2.9 (no registry serves it): the game service's side, kept in memory
// and set by the tests or the example.
package com.kakao.api;

import android.content.Context;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class KakaoLeaderboard {
	public static final int STATUS_NOT_FRIEND = -404;
	private static final KakaoLeaderboard instance = new KakaoLeaderboard();

	Kakao kakao;

	public JSONObject me = new JSONObject();
	public JSONObject gameInfo = new JSONObject();
	// "friends" and "app_friends" arrays
	public JSONObject friends = new JSONObject();
	// each invite sent: receiver id, template id
	public final List<String[]> sentMessages = new ArrayList<String[]>();

	public static KakaoLeaderboard getInstance() {
		return instance;
	}

	public void loadGameInfo(KakaoResponseHandler handler) {
		load(handler, gameInfo);
	}

	public void loadGameMe(KakaoResponseHandler handler) {
		load(handler, me);
	}

	public void loadGamefriends(KakaoResponseHandler handler) {
		load(handler, friends);
	}

	public void sendInviteLinkGameMessage(Context context, KakaoResponseHandler handler,
			String receiverId, String templateId, Map<String, Object> metaInfo) {
		int status = loggedIn() ? STATUS_NOT_FRIEND : Kakao.STATUS_NOT_LOGGED_IN;

		if (loggedIn() && (isFriend("friends", receiverId) || isFriend("app_friends", receiverId))) {
			sentMessages.add(new String[] { receiverId, templateId });
			status = 0;
		}
		handler.answer(status, new JSONObject());
	}

	private boolean loggedIn() {
		return kakao != null && kakao.hasTokens();
	}

	private boolean isFriend(String list, String userId) {
		JSONArray array = friends.optJSONArray(list);

		for (int i = 0; array != null && i < array.length(); i++) {
			JSONObject friend = array.optJSONObject(i);
			if (friend != null && String.valueOf(friend.opt("user_id")).equals(userId)) {
				return true;
			}
		}
		return false;
	}

	// answers a copy, so that the caller's changes stay on its side
	private void load(KakaoResponseHandler handler, JSONObject data) {
		if (!loggedIn()) {
			handler.answer(Kakao.STATUS_NOT_LOGGED_IN, new JSONObject());
			return;
		}
		try {
			handler.answer(0, new JSONObject(data.toString()));
		} catch (JSONException e) {
			throw new IllegalStateException(e);
		}
	}
}
