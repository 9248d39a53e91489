/*
 * Callbacks EasyAchView fires in order: start, show, hide, end.
 */
package com.telvodex.alwaysondisplay.digitalclock.amoled.views;

public interface ShowList {
    void start();

    void show();

    void end();

    void hide();
}
