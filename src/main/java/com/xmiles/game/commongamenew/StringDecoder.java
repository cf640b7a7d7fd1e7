package com.xmiles.game.commongamenew;

/**
 * Stand-in for the app's string decoder: it hands each string back unchanged. The code's hidden
 * strings stay encoded; none of them is decoded here.
 */
public final class StringDecoder {

    public static String decode(String s) {
        return s;
    }
}
