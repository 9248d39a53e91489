package com.telvodex.alwaysondisplay.digitalclock.amoled.edgeLight;

/**
 * Has no members; ConvertUtils$1 in this package carries the list type token.
 */
public class ConvertUtils {}
