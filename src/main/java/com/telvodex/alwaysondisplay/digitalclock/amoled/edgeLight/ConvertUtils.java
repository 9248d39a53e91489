package com.telvodex.alwaysondisplay.digitalclock.amoled.edgeLight;

import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;

public class ConvertUtils {

    /**
     * Subclassed type token so Gson keeps the ArrayList<String> element type that erasure
     * would drop.
     */
    static final class StringListType extends TypeToken<ArrayList<String>> {
        StringListType() {
        }
    }
}
