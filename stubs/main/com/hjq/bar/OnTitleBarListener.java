// Stand-in for com.hjq.bar.OnTitleBarListener: the click callback of the TitleBar stand-in.
package com.hjq.bar;

public interface OnTitleBarListener {

    /** The left icon of the bar was clicked. */
    void onLeftClick(TitleBar titleBar);
}
