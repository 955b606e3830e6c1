// Stand-in for the wheel picker library's option picker: a single-choice dialog of the items'
// toString() whose confirm button reports the selected position and item.
package com.github.gzuliyujiang.wheelpicker;

import android.app.Activity;
import android.app.AlertDialog;

import com.github.gzuliyujiang.wheelpicker.contract.OnOptionPickedListener;

import java.util.ArrayList;
import java.util.List;

public class OptionPicker {

    private final Activity activity;
    private List<?> data = new ArrayList<>();
    private int selectedPosition;
    private OnOptionPickedListener onOptionPickedListener;

    public OptionPicker(Activity activity) {
        this.activity = activity;
    }

    public void setData(List<?> data) {
        this.data = data;
    }

    public void setDefaultPosition(int position) {
        selectedPosition = position;
    }

    public void setOnOptionPickedListener(OnOptionPickedListener listener) {
        onOptionPickedListener = listener;
    }

    /**
     * Lists the items in a plain AlertDialog, where the library shows them on a scrolling wheel in
     * its own dialog.
     */
    public void show() {
        CharSequence[] items = new CharSequence[data.size()];
        for (int i = 0; i < items.length; i++) {
            items[i] = String.valueOf(data.get(i));
        }
        new AlertDialog.Builder(activity)
                .setSingleChoiceItems(items, selectedPosition, (dialog, which) -> selectedPosition = which)
                .setNegativeButton(android.R.string.cancel, null)
                .setPositiveButton(android.R.string.ok, (dialog, which) -> {
                    if (onOptionPickedListener != null && selectedPosition >= 0 && selectedPosition < data.size()) {
                        onOptionPickedListener.onOptionPicked(selectedPosition, data.get(selectedPosition));
                    }
                })
                .show();
    }
}
