package com.telvodex.alwaysondisplay.digitalclock.amoled;

public final class BuildConfig {
}
