/*
 * Static helpers that build Rects in screen coordinates from a view's visible area or from the
 * display's centre, for positioning relative to them.
 */
package com.veldador.ifbot.utils;

import android.content.Context;
import android.graphics.Rect;
import android.view.View;

public class ScreenUtils {

    /**
     * 获取视图区域，Rect
     *
     * @param view
     */
    public static Rect getBounds(View view) {
        Rect rect = new Rect();
        // Only the part of the view that is visible on screen is written into the rect.
        view.getGlobalVisibleRect(rect);
        return rect;
    }

    /**
     * 获取屏幕中点rect
     *
     * @param context
     */
    public static Rect getScreenCenterBounds(Context context) {
        int cy = context.getResources().getDisplayMetrics().heightPixels / 2;
        int cx = context.getResources().getDisplayMetrics().widthPixels / 2;
        // A zero-size rect at the screen centre, e.g. a 1080x2340 display gives (540, 1170, 540,
        // 1170).
        return new Rect(cx, cy, cx, cy);
    }

    /**
     * @param target     对齐目标
     * @param diffHeight 距离
     */
    public static Rect getDialogBounds(View target, int diffHeight) {
        Rect rect = new Rect();
        target.getGlobalVisibleRect(rect);
        // Both edges move by diffHeight, so the height is unchanged; a negative value moves the
        // rect up.
        rect.top = rect.top + diffHeight;
        rect.bottom = rect.bottom + diffHeight;
        return rect;
    }
}
