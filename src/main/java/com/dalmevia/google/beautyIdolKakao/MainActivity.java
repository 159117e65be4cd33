package com.dalmevia.google.beautyIdolKakao;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.google.android.vending.expansion.downloader.DownloaderClientMarshaller;
import com.velvovan.DCPortableGameClient.KakaoGameWrapper;

public class MainActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        KakaoGameWrapper.initKAKAO(this, "${kakao.clientid}", "${kakao.clientsecret}",
                "${kakao.redirecturi}");
        DownloaderClientMarshaller.startDownloadServiceIfRequired(this, getIntent(),
                ExpansionDownloaderService.class);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        KakaoGameWrapper.instance()._onActivityResult(requestCode, resultCode, data);
    }
}
