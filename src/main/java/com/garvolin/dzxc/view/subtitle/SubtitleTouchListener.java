/*
 * Callbacks that SubtitleTextView fires when a touch goes down and up.
 */
package com.garvolin.dzxc.view.subtitle;

interface SubtitleTouchListener {

    void ClickDown();

    void ClickUp();
}
