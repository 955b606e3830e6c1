// Stand-in for the XPopup library's popup options, filled by XPopup.Builder.
package com.lxj.xpopup.core;

/**
 * Holds only four of XPopup's many popup options.
 */
public class PopupInfo {
    public boolean dismissOnBackPressed = true;
    public boolean dismissOnTouchOutside = true;
    public boolean enableDrag = true;
    public int borderRadius;
}
