// Stand-in for the XPopup library's base popup: a full-window view with a dim background, added to
// the activity's decor view on show() and removed on dismiss().
package com.lxj.xpopup.core;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.activity.ComponentActivity;
import androidx.activity.OnBackPressedCallback;
import androidx.annotation.NonNull;

public abstract class BasePopupView extends FrameLayout {

    public PopupInfo popupInfo = new PopupInfo();
    private FrameLayout popupContentView;
    private View popupImplView;
    private boolean created;
    private boolean showing;
    private OnBackPressedCallback backCallback;

    public BasePopupView(@NonNull Context context) {
        super(context);
        setBackgroundColor(0x7F000000);
        setClickable(true);
        setFocusable(true);
        setFocusableInTouchMode(true);
        setOnClickListener(v -> {
            if (popupInfo.dismissOnTouchOutside) {
                dismiss();
            }
        });
    }

    protected int getImplLayoutId() {
        return 0;
    }

    protected int getMaxHeight() {
        return 0;
    }

    protected void onCreate() {
    }

    protected void onDismiss() {
    }

    protected abstract int getPopupGravity();

    protected int getPopupWidth() {
        return LayoutParams.WRAP_CONTENT;
    }

    protected View onCreateImplView(ViewGroup container) {
        return LayoutInflater.from(getContext()).inflate(getImplLayoutId(), container, false);
    }

    /** Touches on the content that no child took; consumed so they never reach the dim area. */
    protected boolean onContentTouch(MotionEvent event) {
        return true;
    }

    public View getPopupImplView() {
        return popupImplView;
    }

    protected FrameLayout getPopupContentView() {
        return popupContentView;
    }

    /**
     * Adds the popup and shows it at once with no animation, where XPopup animates a popup in.
     */
    public BasePopupView show() {
        if (showing) {
            return this;
        }
        Activity activity = findActivity(getContext());
        ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
        showing = true;
        decor.addView(this, new ViewGroup.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        if (!created) {
            created = true;
            popupContentView = new FrameLayout(getContext()) {
                @Override
                protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
                    int maxHeight = getMaxHeight();
                    if (maxHeight > 0) {
                        int size = MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.UNSPECIFIED
                                ? maxHeight : Math.min(maxHeight, MeasureSpec.getSize(heightMeasureSpec));
                        heightMeasureSpec = MeasureSpec.makeMeasureSpec(size, MeasureSpec.AT_MOST);
                    }
                    super.onMeasure(widthMeasureSpec, heightMeasureSpec);
                }

                @Override
                public boolean onTouchEvent(MotionEvent event) {
                    return onContentTouch(event);
                }
            };
            popupImplView = onCreateImplView(popupContentView);
            popupContentView.addView(popupImplView);
            addView(popupContentView, new LayoutParams(getPopupWidth(), LayoutParams.WRAP_CONTENT, getPopupGravity()));
            onCreate();
        }
        requestFocus();
        if (activity instanceof ComponentActivity) {
            backCallback = new OnBackPressedCallback(true) {
                @Override
                public void handleOnBackPressed() {
                    onBackPressed();
                }
            };
            ComponentActivity componentActivity = (ComponentActivity) activity;
            componentActivity.getOnBackPressedDispatcher().addCallback(componentActivity, backCallback);
        }
        return this;
    }

    /**
     * Removes the view at once, with no animation, before onDismiss runs; XPopup animates the
     * popup out first.
     */
    public void dismiss() {
        if (!showing) {
            return;
        }
        showing = false;
        if (backCallback != null) {
            backCallback.remove();
            backCallback = null;
        }
        ViewGroup parent = (ViewGroup) getParent();
        if (parent != null) {
            parent.removeView(this);
            // The popup beneath, if any, takes the Back key again.
            for (int i = parent.getChildCount() - 1; i >= 0; i--) {
                if (parent.getChildAt(i) instanceof BasePopupView) {
                    parent.getChildAt(i).requestFocus();
                    break;
                }
            }
        }
        onDismiss();
    }

    /**
     * The runnable runs as soon as the immediate removal is done; in XPopup it waits until the
     * dismiss animation ends.
     */
    public void dismissWith(Runnable runnable) {
        dismiss();
        if (runnable != null) {
            runnable.run();
        }
    }

    public boolean isShow() {
        return showing;
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            if (event.getAction() == KeyEvent.ACTION_UP && !event.isCanceled()) {
                onBackPressed();
            }
            return true;
        }
        return super.dispatchKeyEvent(event);
    }

    private void onBackPressed() {
        if (popupInfo.dismissOnBackPressed) {
            dismiss();
        }
    }

    private static Activity findActivity(Context context) {
        while (!(context instanceof Activity) && context instanceof ContextWrapper) {
            context = ((ContextWrapper) context).getBaseContext();
        }
        return (Activity) context;
    }
}
