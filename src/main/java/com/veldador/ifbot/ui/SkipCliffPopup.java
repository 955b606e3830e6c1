/*
 * Shows a centered popup with a hold-to-skip button. Pressing it switches to the selected image
 * and calls onTouchDown; releasing or cancelling restores the image and calls onTouchUp.
 * isTouchSkipCliff tracks whether the button is held, so closing while it is still pressed sends
 * the missing onTouchUp first. Without a listener the button gets no touch handler.
 */
package com.veldador.ifbot.ui;

import android.content.Context;
import android.util.Log;
import android.view.MotionEvent;

import androidx.annotation.NonNull;

import com.veldador.ifbot.R;
import com.veldador.ifbot.databinding.PopupSkipCliffBinding;
import com.lxj.xpopup.core.CenterPopupView;

public class SkipCliffPopup extends CenterPopupView {

    private static final String TAG = "SkipCliffPopup";

    private PopupSkipCliffBinding mSkipCliffBinding;

    /**
     * 跳过悬崖按钮触摸事件监听
     */
    private OnSkipCliffTouchListener mOnSkipCliffTouchListener;

    /**
     * 是否按住跳过悬崖按钮
     */
    private boolean isTouchSkipCliff = false;

    public SkipCliffPopup(@NonNull Context context, OnSkipCliffTouchListener onSkipCliffTouchListener) {
        super(context);
        this.mOnSkipCliffTouchListener = onSkipCliffTouchListener;
    }

    @Override
    protected void onCreate() {
        super.onCreate();

        // Each newly created popup starts out released.
        isTouchSkipCliff = false;

        mSkipCliffBinding = PopupSkipCliffBinding.bind(getPopupImplView());

        if (mOnSkipCliffTouchListener != null) {

            // Returning true consumes the gesture, so the matching UP or CANCEL event also reaches
            // this handler.
            mSkipCliffBinding.ivSkip.setOnTouchListener((view, motionEvent) -> {

                Log.d(TAG, "setOnTouchListener: ivSkip");
                switch (motionEvent.getAction()) {

                    case MotionEvent.ACTION_DOWN:
                        isTouchSkipCliff = true;

                        mSkipCliffBinding.ivSkip.setImageResource(R.drawable.icons_skip_cliff_selected);

                        mOnSkipCliffTouchListener.onTouchDown();
                        break;
                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_CANCEL:

                        isTouchSkipCliff = false;

                        mSkipCliffBinding.ivSkip.setImageResource(R.drawable.icons_skip_cliff);
                        mOnSkipCliffTouchListener.onTouchUp();
                        break;
                }

                return true;
            });
        }

        mSkipCliffBinding.tvClose.setOnClickListener(v -> {

            // isTouchSkipCliff only becomes true inside the touch handler, which exists only when
            // there is a listener, so this call never runs on a null listener.
            if (isTouchSkipCliff) {
                mOnSkipCliffTouchListener.onTouchUp();
            }
            dismiss();
        });
    }

    /**
     * 跳过悬崖按钮触摸事件监听
     */
    public interface OnSkipCliffTouchListener {

        /**
         * 触摸按住事件回调
         */
        void onTouchDown();

        /**
         * 触摸状态移除的事件回调
         */
        void onTouchUp();

    }

    @Override
    protected int getImplLayoutId() {
        return R.layout.popup_skip_cliff;
    }
}
