/*
 * Holds the full name of the package's C2D_MESSAGE permission as a string constant.
 */
package com.dalmevia.google.beautyIdolKakao;

public final class Manifest {
    public final static class permission {
        public static final String C2D_MESSAGE="com.dalmevia.google.beautyIdolKakao.permission.C2D_MESSAGE";
    }
}
