/*
 * Callback DialogUtils runs when the user taps a dialog's confirm button.
 */
package com.veldador.ifbot.utils

interface OnDialogListener {
    fun onConfirm()
}
