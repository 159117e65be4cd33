/*
 * Bridges native game code to the Kakao SDK through one process-wide instance that initKAKAO
 * creates. The constructor builds the SDK client, installs a listener that saves or clears tokens
 * in the kakao_token_pref_key preferences, restores the saved tokens and prepares the login
 * handler. Most static entry points log and return when no instance exists; otherwise they forward
 * to an instance method that posts the SDK call to the activity's UI thread. Response handlers
 * report back through native methods. The request methods echo the caller's jsonCargo, and profile
 * and friend results have user_id and nickname normalised before they are passed on.
 */
package com.velvovan.DCPortableGameClient;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.util.Log;

import com.kakao.api.Kakao;
import com.kakao.api.KakaoLeaderboard;
import com.kakao.api.KakaoResponseHandler;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class KakaoGameWrapper {
	// static properties
	private static final String LOG_TAG = "KakaoGameWrapper";
	/**
	 * Set once by initKAKAO and never cleared; later initKAKAO calls keep the first instance and
	 * ignore their arguments.
	 */
	private static KakaoGameWrapper s_instance = null;

	// Kakao reference
	private Activity pActivity = null;
	private Kakao pKakao = null;
	private KakaoLeaderboard pLeaderboard = null;
	/**
	 * Shared by _login and _onActivityResult; null until the constructor's UI-thread runnable has
	 * run.
	 */
	private KakaoResponseHandler pLoginResponseHandler = null;

	// Kakao native callback
	private native void nativeOnKakaoLogin();

	private native void nativeOnKakaoLogout();

	private native void nativeOnKakaoCancel();

	private native void nativeOnKakaoUnregister();

	/**
	 * Implemented in native code; each success/fail pair receives the caller's jsonCargo
	 * unchanged, and the success variants that take a response also get the result JSON as text.
	 */
	private native void nativeOnKakaoGetGameInfoSuccess(String response,
			String jsonCargo);

	private native void nativeOnKakaoGetGameInfoFail(String jsonCargo);

	private native void nativeOnKakaoGetMeSuccess(String response, String jsonCargo);

	private native void nativeOnKakaoGetMeFail(String jsonCargo);

	private native void nativeOnKakaoGetFriendsSuccess(String response, String jsonCargo);

	private native void nativeOnKakaoGetFriendsFail(String jsonCargo);

	private native void nativeOnKakaoPostStorySuccess(String jsonCargo);

	private native void nativeOnKakaoPostStoryFail(String jsonCargo);

	private native void nativeOnKakaoSendInviteMsgSuccess(String jsonCargo);

	/**
	 * Only the invite failure also receives the SDK's kakaoStatus code.
	 */
	private native void nativeOnKakaoSendInviteMsgFail(String jsonCargo,
			int kakaoStatus);

	/**
	 * Generic failure used for logout and unregister errors and for login errors other than the
	 * cancel status.
	 */
	private native void nativeOnKakaoFail();

	// constructor
	private KakaoGameWrapper(final Activity activity, String client_id,
			String client_secret, String redirect_uri) {
		pActivity = activity;

		// create the Kakao client
		pKakao = new Kakao(pActivity, client_id, client_secret, redirect_uri);

		if (pKakao != null) {
			pKakao.setLogLevel(Kakao.LogLevel.Debug);

			// hook up all the listeners
			pLeaderboard = KakaoLeaderboard.getInstance();

			// Same preferences file that _accessToken, _userID, _logout, _unregister and _getMe
			// read or write, under the keys access_token, refresh_token and user_id.
			final SharedPreferences pref = activity.getSharedPreferences(
					"kakao_token_pref_key", Context.MODE_PRIVATE);

			// If either token is empty both keys are removed, so the stored tokens are always
			// written or cleared as a pair.
			Kakao.KakaoTokenListener tokenListener = new Kakao.KakaoTokenListener() {
				// call this whenever tokens is set
				@Override
				public void onSetTokens(String accessToken, String refreshToken) {
					// save token to persistence
					if (TextUtils.isEmpty(accessToken)
							|| TextUtils.isEmpty(refreshToken)) {
						pref.edit().remove("access_token")
								.remove("refresh_token").commit();
					} else {
						pref.edit().putString("access_token", accessToken)
								.putString("refresh_token", refreshToken)
								.commit();
					}
				}
			};
			pKakao.setTokenListener(tokenListener);

			// restore Kakao credential from persistence
			String accessToken = pref.getString("access_token", null);
			String refreshToken = pref.getString("refresh_token", null);
			// Passes null for any key not yet stored, for example on first launch before any
			// login.
			pKakao.setTokens(accessToken, refreshToken);

			// Called off the UI thread, the handler is assigned later; called on the UI thread,
			// runOnUiThread runs it immediately.
			pActivity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					pLoginResponseHandler = new KakaoResponseHandler(
							pActivity.getApplicationContext()) {
						@Override
						public void onStart() {
							super.onStart();
						}

						@Override
						protected void onComplete(int httpStatus,
								int kakaoStatus, JSONObject result) {
							// login succeeded
							nativeOnKakaoLogin();
						}

						@Override
						protected void onError(int httpStatus,
								int kakaoStatus, JSONObject result) {
							// Any other kakaoStatus goes to the generic nativeOnKakaoFail.
							if (kakaoStatus == 10) {
								// user cancelled authentication
								nativeOnKakaoCancel();
							} else {
								nativeOnKakaoFail();
							}
						}
					};
				}
			});
		}
	}

	// public static functions
	public static void initKAKAO(final Activity activity, String client_id,
			String client_secret, String redirect_uri) {
		// Only the first call creates the wrapper; later calls with other credentials or another
		// activity change nothing.
		if (s_instance == null) {
			s_instance = new KakaoGameWrapper(activity, client_id, client_secret, redirect_uri);
		}
	}

	public static KakaoGameWrapper instance() {
		return s_instance;
	}

	public static Kakao kakaoObj() {
		// Returns null before initKAKAO without logging, unlike the other accessors.
		return (s_instance != null) ? s_instance._kakaoObj() : null;
	}

	public static void loginKakao() {
		if (s_instance == null) {
			Log.e(LOG_TAG, "Static Instance Not Registered");
			return;
		}
		s_instance._login();
	}

	public static void logoutKakao() {
		if (s_instance == null) {
			Log.e(LOG_TAG, "Static Instance Not Registered");
			return;
		}
		s_instance._logout();
	}

	public static void unregisterKakao() {
		if (s_instance == null) {
			Log.e(LOG_TAG, "Static Instance Not Registered");
			return;
		}
		s_instance._unregister();
	}

	public static boolean isKakaoLoggedIn() {
		// Defaults to false, so a missing instance reads as logged out.
		boolean isLoggedIn = false;

		if (s_instance == null) {
			Log.e(LOG_TAG, "Static Instance Not Registered");
		} else {
			isLoggedIn = s_instance._isloggedIn();
		}

		return isLoggedIn;
	}

	public static String getKakaoAccessToken() {
		String accessToken = null;

		if (s_instance == null) {
			Log.e(LOG_TAG, "Static Instance Not Registered");
		} else {
			accessToken = s_instance._accessToken();
		}

		return accessToken;
	}

	public static String getKakaoUserID() {
		String userId = null;

		if (s_instance == null) {
			Log.e(LOG_TAG, "Static Instance Not Registered");
		} else {
			userId = s_instance._userID();
		}

		return userId;
	}

	public static String getKakaoVersion() {
		return "1.2.9";
	}

	public static void getGameInfo(String jsonCargo) {
		if (s_instance == null) {
			Log.e(LOG_TAG, "Static Instance Not Registered");
			return;
		}
		s_instance._getGameInfo(jsonCargo);
	}

	public static void getMe(String jsonCargo) {
		if (s_instance == null) {
			Log.e(LOG_TAG, "Static Instance Not Registered");
			return;
		}
		s_instance._getMe(jsonCargo);
	}

	public static void getFriends(String jsonCargo) {
		if (s_instance == null) {
			Log.e(LOG_TAG, "Static Instance Not Registered");
			return;
		}
		s_instance._getFriends(jsonCargo);
	}

	public static void postKakaoStory(String text, byte[] data,
			String jsonCargo) {
		if (s_instance == null) {
			Log.e(LOG_TAG, "Static Instance Not Registered");
			return;
		}
		s_instance._postStory(text, data, jsonCargo);
	}

	public static void sendInviteMsg(String receiver_id, String template_id,
			String jsonCargo) {
		if (s_instance == null) {
			Log.e(LOG_TAG, "Static Instance Not Registered");
			return;
		}
		s_instance._sendInviteMsg(receiver_id, template_id, jsonCargo);
	}

	/**
	 * Changes the given object in place. user_id is rewritten in its string form, so a numeric
	 * 12345 becomes "12345". nickname is passed through filterEmoji, and friend_nickname is
	 * removed. A missing user_id or nickname throws JSONException, which is printed and skips the
	 * remaining steps.
	 */
	public static void fixJSONResponse(JSONObject data) {
		try {
			String user_id = data.get("user_id").toString();
			data.remove("user_id");
			data.put("user_id", user_id);

			String nickname = filterEmoji(data.getString("nickname"));
			data.remove("nickname");
			data.put("nickname", nickname);

			data.remove("friend_nickname");
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Accepts 0x0, tab, line feed, carriage return and chars in 0x20–0xD7FF and 0xE000–0xFFFD;
	 * surrogate halves 0xD800–0xDFFF, which encode characters above 0xFFFF such as most emoji,
	 * fail.
	 */
	private static boolean isNotEmojiCharacter(char codePoint) {
		return (codePoint == 0x0) || (codePoint == 0x9)
				|| (codePoint == 0xA) || (codePoint == 0xD)
				|| ((codePoint >= 0x20) && (codePoint <= 0xD7FF))
				|| ((codePoint >= 0xE000) && (codePoint <= 0xFFFD))
				|| ((codePoint >= 0x10000) && (codePoint <= 0x10FFFF));
	}

	/**
	 * Returns false for null; otherwise stops at the first char that isNotEmojiCharacter accepts.
	 */
	public static boolean containsEmoji(String source) {
		if (source == null) {
			return false;
		}

		int len = source.length();

		for (int i = 0; i < len; i++) {
			char codePoint = source.charAt(i);

			if (isNotEmojiCharacter(codePoint)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Pads the input with a space, keeps only the chars isNotEmojiCharacter accepts, then trims.
	 * Example: "A" followed by a two-char surrogate-pair emoji becomes a padded string of length
	 * 4. Both surrogates are dropped, so buf holds "A " of length 2. Because 2 differs from 4, "A"
	 * is returned. If nothing is dropped, the padded source is trimmed instead, so outer
	 * whitespace is removed either way.
	 */
	public static String filterEmoji(String source) {
		source += " ";

		if (!containsEmoji(source)) {
			return source.trim();
		}

		StringBuilder buf = null;

		int len = source.length();

		for (int i = 0; i < len; i++) {
			char codePoint = source.charAt(i);

			if (isNotEmojiCharacter(codePoint)) {
				if (buf == null) {
					buf = new StringBuilder(source.length());
				}

				buf.append(codePoint);
			}
		}

		if (buf == null) {
			return source.trim();
		} else {
			if (buf.length() == len) {
				return source.trim();
			}
			return buf.toString().trim();
		}
	}

	// instance functions
	public Kakao _kakaoObj() {
		return pKakao;
	}

	/**
	 * Posts the SDK login on the UI thread with the handler built in the constructor;
	 * _onActivityResult hands that same handler to the SDK.
	 */
	public void _login() {
		if (pActivity != null && pKakao != null) {
			pActivity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					// call Kakao intent to trigger login
					pKakao.login(pActivity, pLoginResponseHandler);
				}
			});
		}
	}

	/**
	 * Posts the SDK logout on the UI thread. On success it removes only the stored user_id before
	 * notifying native code, and the token keys are not touched here. Any error goes to
	 * nativeOnKakaoFail.
	 */
	public void _logout() {
		if (pActivity != null && pKakao != null) {
			pActivity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					KakaoResponseHandler logoutResponseHandler = new KakaoResponseHandler(
							pActivity.getApplicationContext()) {
						@Override
						protected void onComplete(int httpStatus,
								int kakaoStatus, JSONObject result) {
							// User logout
							pActivity.getSharedPreferences(
									"kakao_token_pref_key", Context.MODE_PRIVATE)
									.edit().remove("user_id").commit();
							nativeOnKakaoLogout();
						}

						@Override
						protected void onError(int httpStatus,
								int kakaoStatus, JSONObject result) {
							nativeOnKakaoFail();
						}
					};
					pKakao.logout(logoutResponseHandler);
				}
			});
		}
	}

	/**
	 * Same flow as _logout, but calls the SDK's unregister and reports nativeOnKakaoUnregister on
	 * success.
	 */
	public void _unregister() {
		if (pActivity != null && pKakao != null) {
			pActivity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					KakaoResponseHandler unregisterResponseHandler = new KakaoResponseHandler(
							pActivity.getApplicationContext()) {
						@Override
						protected void onComplete(int httpStatus,
								int kakaoStatus, JSONObject result) {
							// user unregistered; forget the stored user id
							pActivity.getSharedPreferences(
									"kakao_token_pref_key", Context.MODE_PRIVATE)
									.edit().remove("user_id").commit();
							nativeOnKakaoUnregister();
						}

						@Override
						protected void onError(int httpStatus,
								int kakaoStatus, JSONObject result) {
							nativeOnKakaoFail();
						}
					};
					pKakao.unregister(unregisterResponseHandler);
				}
			});
		}
	}

	/**
	 * Reflects whether the SDK client holds tokens, not whether a profile or user_id has been
	 * loaded.
	 */
	public boolean _isloggedIn() {
		return (pKakao == null) ? false : pKakao.hasTokens();
	}

	/**
	 * Reads the persisted copy written by the token listener rather than asking the SDK; null
	 * before initKAKAO or when no token is stored.
	 */
	public String _accessToken() {
		return (pActivity != null) ? pActivity.getSharedPreferences(
				"kakao_token_pref_key", Context.MODE_PRIVATE).getString(
				"access_token", null) : null;
	}

	/**
	 * user_id is written only by _getMe's success handler and removed on logout or unregister, so
	 * this is null until getMe has succeeded.
	 */
	public String _userID() {
		return (pActivity != null) ? pActivity.getSharedPreferences(
				"kakao_token_pref_key", Context.MODE_PRIVATE).getString(
				"user_id", null) : null;
	}

	/**
	 * The leaderboard calls need pLeaderboard rather than pKakao; jsonCargo is final so the
	 * anonymous handler can capture and echo it.
	 */
	public void _getGameInfo(final String jsonCargo) {
		if (pActivity != null && pLeaderboard != null) {
			pActivity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					KakaoResponseHandler gameInfoResponseHandler = new KakaoResponseHandler(
							pActivity.getApplicationContext()) {
						@Override
						protected void onComplete(int httpStatus,
								int kakaoStatus, JSONObject result) {
							// success for retrieving Game Information
							nativeOnKakaoGetGameInfoSuccess(
									result.toString(), jsonCargo);
						}

						@Override
						protected void onError(int httpStatus,
								int kakaoStatus, JSONObject result) {
							nativeOnKakaoGetGameInfoFail(jsonCargo);
						}
					};
					pLeaderboard.loadGameInfo(gameInfoResponseHandler);
				}
			});
		}
	}

	public void _getMe(final String jsonCargo) {
		if (pActivity != null && pLeaderboard != null) {
			pActivity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					KakaoResponseHandler localUserResponseHandler = new KakaoResponseHandler(
							pActivity.getApplicationContext()) {
						@Override
						protected void onComplete(int httpStatus,
								int kakaoStatus, JSONObject result) {
							// success for retrieving local User Profile
							fixJSONResponse(result);

							// Runs after fixJSONResponse, so the stored user_id is in string form.
							// If user_id is missing, the exception is printed and success is still
							// reported with the unchanged result.
							try {
								pActivity.getSharedPreferences(
										"kakao_token_pref_key",
										Context.MODE_PRIVATE).edit()
										.putString("user_id",
												result.getString("user_id"))
										.commit();
							} catch (JSONException e) {
								e.printStackTrace();
							}

							nativeOnKakaoGetMeSuccess(result.toString(),
									jsonCargo);
						}

						@Override
						protected void onError(int httpStatus,
								int kakaoStatus, JSONObject result) {
							nativeOnKakaoGetMeFail(jsonCargo);
						}
					};
					pLeaderboard.loadGameMe(localUserResponseHandler);
				}
			});
		}
	}

	public void _getFriends(final String jsonCargo) {
		if (pActivity != null && pLeaderboard != null) {
			pActivity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					KakaoResponseHandler friendsResponseHandler = new KakaoResponseHandler(
							pActivity.getApplicationContext()) {
						@Override
						protected void onComplete(int httpStatus,
								int kakaoStatus, JSONObject result) {
							// success for retrieving Kakao Friend Information

							try {
								// A missing friends array throws before app_friends is processed,
								// yet success is still reported with whatever was normalised so
								// far.
								JSONArray friends = result
										.getJSONArray("friends");

								for (int i = 0; i < friends.length(); i++) {
									fixJSONResponse(friends.getJSONObject(i));
								}

								JSONArray app_friends = result
										.getJSONArray("app_friends");

								for (int i = 0; i < app_friends.length(); i++) {
									fixJSONResponse(app_friends
											.getJSONObject(i));
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}

							nativeOnKakaoGetFriendsSuccess(result.toString(),
									jsonCargo);
						}

						@Override
						protected void onError(int httpStatus,
								int kakaoStatus, JSONObject result) {
							nativeOnKakaoGetFriendsFail(jsonCargo);
						}
					};
					pLeaderboard.loadGamefriends(friendsResponseHandler);
				}
			});
		}
	}

	public void _postStory(final String text, final byte[] data, final String jsonCargo) {
		if (pActivity != null && pKakao != null) {
			pActivity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					Bitmap image = null;

					// A null data array posts text without an image, and undecodable bytes also
					// leave image null, since decodeByteArray returns null for them.
					if (data != null) {
						image = BitmapFactory.decodeByteArray(data, 0,
								data.length);
					}

					// Kakao Post Story Code
					// general parameters for opening story posting activity
					KakaoResponseHandler postStoryResponseHandler = new KakaoResponseHandler(
							pActivity.getApplicationContext()) {

						@Override
						public void onComplete(int httpStatus, int kakaoStatus,
								JSONObject result) {
							nativeOnKakaoPostStorySuccess(jsonCargo);
						}

						@Override
						public void onError(int httpStatus, int kakaoStatus,
								JSONObject result) {
							nativeOnKakaoPostStoryFail(jsonCargo);
						}
					};

					pKakao.startPostStoryActivity(postStoryResponseHandler,
							pActivity, ThirdPartyPostStoryActivity.class,
							image, text);
				}
			});
		}
	}

	public void _sendInviteMsg(final String receiver_id, final String template_id,
			final String jsonCargo) {

		if (pActivity != null && pLeaderboard != null) {
			pActivity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					KakaoResponseHandler inviteMsgResponseHandler = new KakaoResponseHandler(
							pActivity.getApplicationContext()) {

						@Override
						public void onComplete(int httpStatus, int kakaoStatus,
								JSONObject result) {
							nativeOnKakaoSendInviteMsgSuccess(jsonCargo);
						}

						@Override
						public void onError(int httpStatus, int kakaoStatus,
								JSONObject result) {
							nativeOnKakaoSendInviteMsgFail(jsonCargo,
									kakaoStatus);
						}
					};
					pLeaderboard.sendInviteLinkGameMessage(
							pActivity.getApplicationContext(),
							inviteMsgResponseHandler, receiver_id,
							template_id, null);
				}
			});
		}
	}

	/**
	 * Forwards the activity result to the SDK together with the login handler, so login outcomes
	 * delivered here reach nativeOnKakaoLogin or the cancel and fail callbacks. Unlike the other
	 * instance methods, this runs on the calling thread.
	 */
	public void _onActivityResult(int requestCode, int resultCode, Intent data) {
		if (pActivity != null && pKakao != null) {
			pKakao.onActivityResult(requestCode, resultCode, data, pActivity,
					pLoginResponseHandler);
		}
	}
}
