package com.dalmevia.google.beautyIdolKakao;

public final class BuildConfig {
    public final static boolean DEBUG = false;
}
