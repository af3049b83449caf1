package com.garvolin.dzxc.other;

import android.view.View;

public interface SwitchIv {
    void isIn(int x,int y,View viewFore,View viewBack);

}
