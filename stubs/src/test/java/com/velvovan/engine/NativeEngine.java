// Stand-in for the game's native engine (libmain, libjansson), which is not rebuilt: a Robolectric
// shadow of KakaoGameWrapper that receives its native callbacks and keeps each one, in order.
package com.velvovan.engine;

import com.velvovan.DCPortableGameClient.KakaoGameWrapper;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@Implements(KakaoGameWrapper.class)
public class NativeEngine {
	// each callback: its name, then its arguments
	public static final List<List<Object>> calls = new ArrayList<List<Object>>();

	private static void keep(Object... call) {
		calls.add(Arrays.asList(call));
	}

	public static List<Object> last() {
		return calls.get(calls.size() - 1);
	}

	@Implementation
	protected void nativeOnKakaoLogin() {
		keep("nativeOnKakaoLogin");
	}

	@Implementation
	protected void nativeOnKakaoLogout() {
		keep("nativeOnKakaoLogout");
	}

	@Implementation
	protected void nativeOnKakaoCancel() {
		keep("nativeOnKakaoCancel");
	}

	@Implementation
	protected void nativeOnKakaoUnregister() {
		keep("nativeOnKakaoUnregister");
	}

	@Implementation
	protected void nativeOnKakaoGetGameInfoSuccess(String response, String jsonCargo) {
		keep("nativeOnKakaoGetGameInfoSuccess", response, jsonCargo);
	}

	@Implementation
	protected void nativeOnKakaoGetGameInfoFail(String jsonCargo) {
		keep("nativeOnKakaoGetGameInfoFail", jsonCargo);
	}

	@Implementation
	protected void nativeOnKakaoGetMeSuccess(String response, String jsonCargo) {
		keep("nativeOnKakaoGetMeSuccess", response, jsonCargo);
	}

	@Implementation
	protected void nativeOnKakaoGetMeFail(String jsonCargo) {
		keep("nativeOnKakaoGetMeFail", jsonCargo);
	}

	@Implementation
	protected void nativeOnKakaoGetFriendsSuccess(String response, String jsonCargo) {
		keep("nativeOnKakaoGetFriendsSuccess", response, jsonCargo);
	}

	@Implementation
	protected void nativeOnKakaoGetFriendsFail(String jsonCargo) {
		keep("nativeOnKakaoGetFriendsFail", jsonCargo);
	}

	@Implementation
	protected void nativeOnKakaoPostStorySuccess(String jsonCargo) {
		keep("nativeOnKakaoPostStorySuccess", jsonCargo);
	}

	@Implementation
	protected void nativeOnKakaoPostStoryFail(String jsonCargo) {
		keep("nativeOnKakaoPostStoryFail", jsonCargo);
	}

	@Implementation
	protected void nativeOnKakaoSendInviteMsgSuccess(String jsonCargo) {
		keep("nativeOnKakaoSendInviteMsgSuccess", jsonCargo);
	}

	@Implementation
	protected void nativeOnKakaoSendInviteMsgFail(String jsonCargo, int kakaoStatus) {
		keep("nativeOnKakaoSendInviteMsgFail", jsonCargo, kakaoStatus);
	}

	@Implementation
	protected void nativeOnKakaoFail() {
		keep("nativeOnKakaoFail");
	}
}
