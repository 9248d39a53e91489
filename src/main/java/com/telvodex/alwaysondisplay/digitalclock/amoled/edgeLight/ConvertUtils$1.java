package com.telvodex.alwaysondisplay.digitalclock.amoled.edgeLight;

import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;

/**
 * Anonymous-subclass type token so Gson keeps the ArrayList<String> element type that erasure
 * would drop.
 */
final class ConvertUtils$1 extends TypeToken<ArrayList<String>> {
        ConvertUtils$1() {
        }
}
