// Stand-in for Kakao's SDK 1.2.9 (no registry serves it): answers requests with no network.
package com.kakao.api;

import android.content.Context;

import org.json.JSONObject;

public abstract class KakaoResponseHandler {
	public KakaoResponseHandler(Context context) {
	}

	public void onStart() {
	}

	protected abstract void onComplete(int httpStatus, int kakaoStatus, JSONObject result);

	protected abstract void onError(int httpStatus, int kakaoStatus, JSONObject result);

	// answers a request: kakaoStatus 0 completes, any other fails
	void answer(int kakaoStatus, JSONObject result) {
		onStart();
		if (kakaoStatus == 0) {
			onComplete(200, 0, result);
		} else {
			onError(400, kakaoStatus, result);
		}
	}
}
