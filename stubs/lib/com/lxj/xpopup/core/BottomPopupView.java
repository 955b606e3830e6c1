// Stand-in for the XPopup library's bottom sheet popup: full-width content at the bottom, which may
// be dragged down to dismiss it when enableDrag is set.
package com.lxj.xpopup.core;

import android.content.Context;
import android.view.Gravity;
import android.view.MotionEvent;

import androidx.annotation.NonNull;

public class BottomPopupView extends BasePopupView {

    private float downY;

    public BottomPopupView(@NonNull Context context) {
        super(context);
    }

    @Override
    protected int getPopupGravity() {
        return Gravity.BOTTOM;
    }

    @Override
    protected int getPopupWidth() {
        return LayoutParams.MATCH_PARENT;
    }

    @Override
    protected boolean onContentTouch(MotionEvent event) {
        if (!popupInfo.enableDrag) {
            return true;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = event.getRawY();
                break;
            case MotionEvent.ACTION_MOVE:
                getPopupContentView().setTranslationY(Math.max(0, event.getRawY() - downY));
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (getPopupContentView().getTranslationY() > getPopupContentView().getHeight() / 3f) {
                    dismiss();
                }
                // The content's translation is set directly and snapped back to zero here with no
                // animation, whereas XPopup's own bottom popup scrolls it back smoothly.
                getPopupContentView().setTranslationY(0);
                break;
        }
        return true;
    }
}
