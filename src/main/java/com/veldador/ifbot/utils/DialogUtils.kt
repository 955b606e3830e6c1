/*
 * Builds and shows XPopup confirm dialogs with 8dp rounded corners through four showMessage
 * overloads. The overloads differ in whether the caller supplies the button labels, whether a
 * cancel callback is wired, and whether the cancel button is shown at all. Each overload wraps the
 * caller's nullable listener in a lambda, so null is accepted and simply skips the callback. It
 * then hands the built popup to setConfirmPopupView before show. No state is kept between calls.
 */
package com.veldador.ifbot.utils

import android.content.Context
import com.lxj.xpopup.XPopup
import com.lxj.xpopup.impl.ConfirmPopupView

object DialogUtils {

    /**
     * Caller chooses both labels; the cancel button has no callback attached.
     */
    fun showMessage(
        context: Context,
        title: String,
        content: String,
        confirmBtnText: String,
        cancelBtnText: String,
        onDialogListener: OnDialogListener?
    ) {
        // dp2px converts 8 to pixels for the screen density, so corners look alike across devices.
        val confirmPopupView = XPopup.Builder(context)
                .borderRadius(DensityUtil.dp2px(context,8f))
                .asConfirm(
                    title,
                    content,
                    cancelBtnText,
                    confirmBtnText,
                    { onDialogListener?.onConfirm() },
                    null,
                    false
                )
        setConfirmPopupView(context, confirmPopupView)
        confirmPopupView.show()
    }

    /**
     * Like the first overload, but the cancel button also forwards to onCancelListener; either
     * listener may be null.
     */
    fun showMessage(
        context: Context,
        title: String,
        content: String,
        confirmBtnText: String,
        cancelBtnText: String,
        onDialogListener: OnDialogListener?,
        onCancelListener: OnCancelListener?
    ) {
        val confirmPopupView = XPopup.Builder(context)
                .borderRadius(DensityUtil.dp2px(context,8f))
                .asConfirm(
                    title,
                    content,
                    cancelBtnText,
                    confirmBtnText,
                    { onDialogListener?.onConfirm() },
                    { onCancelListener?.onCancel() },
                    false
                )
        setConfirmPopupView(context, confirmPopupView)
        confirmPopupView.show()
    }


    /**
     * Uses fixed Chinese cancel and confirm labels instead of caller text; only confirm has a
     * callback.
     */
    fun showMessage(
        context: Context,
        title: String,
        content: String,
        onDialogListener: OnDialogListener?
    ) {
        val confirmPopupView = XPopup.Builder(context)
                .borderRadius(DensityUtil.dp2px(context,8f))
                .asConfirm("$title", content, "取消", "确认", {
                    onDialogListener?.onConfirm()
                }, null, false)

        setConfirmPopupView(context, confirmPopupView)

        confirmPopupView.show()
    }

    /**
     * Single-button form: the cancel label is empty and the final true hides the cancel button.
     */
    fun showMessage(
        context: Context,
        title: String,
        content: String,
        confirmBtnText: String,
        onDialogListener: OnDialogListener?
    ) {
        val confirmPopupView = XPopup.Builder(context)
                .borderRadius(DensityUtil.dp2px(context,8f))
                .asConfirm(title, content, "", confirmBtnText, { onDialogListener?.onConfirm() }, null, true)

        setConfirmPopupView(context, confirmPopupView)

        confirmPopupView.show()
    }

    fun setConfirmPopupView(context: Context, confirmPopupView: ConfirmPopupView) {
    }
}
