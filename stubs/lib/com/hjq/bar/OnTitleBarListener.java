// Stand-in for the TitleBar library's click listener.
package com.hjq.bar;

public interface OnTitleBarListener {

    default void onLeftClick(TitleBar titleBar) {
    }
}
