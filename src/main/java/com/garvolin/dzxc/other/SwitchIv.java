/*
 * Callback contract carrying an x/y position plus a foreground and a background view; implementers
 * decide what to do with them.
 */
package com.garvolin.dzxc.other;

import android.view.View;

public interface SwitchIv {
    void switchAt(int x,int y,View viewFore,View viewBack);

}
