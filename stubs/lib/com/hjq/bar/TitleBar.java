// Stand-in for the TitleBar library's view: a back arrow on the left and a centred title read
// from android:text.
package com.hjq.bar;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

public class TitleBar extends FrameLayout {

    private final TextView leftView;
    private OnTitleBarListener listener;

    public TitleBar(Context context) {
        this(context, null);
    }

    public TitleBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        setMinimumHeight((int) (48 * density));

        leftView = new TextView(context);
        leftView.setId(generateViewId());
        leftView.setText("\u2039");
        leftView.setContentDescription("back");
        leftView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 28);
        leftView.setTextColor(0xFF333333);
        leftView.setGravity(Gravity.CENTER);
        leftView.setPadding((int) (16 * density), 0, (int) (16 * density), 0);
        leftView.setOnClickListener(v -> {
            if (listener != null) {
                listener.onLeftClick(this);
            }
        });
        addView(leftView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT,
                Gravity.START | Gravity.CENTER_VERTICAL));

        // Only a back view and a title are built, and the title takes no clicks; the library's
        // TitleBar also has a right view and reports title and right clicks to its listener.
        TextView titleView = new TextView(context);
        titleView.setId(generateViewId());
        TypedArray array = context.obtainStyledAttributes(attrs, new int[]{android.R.attr.text});
        titleView.setText(array.getText(0));
        array.recycle();
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
        titleView.setTextColor(0xFF333333);
        titleView.setSingleLine(true);
        addView(titleView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
                Gravity.CENTER));
    }

    public void setOnTitleBarListener(OnTitleBarListener listener) {
        this.listener = listener;
    }
}
