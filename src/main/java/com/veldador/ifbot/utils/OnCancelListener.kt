/*
 * Callback DialogUtils runs when the user taps a dialog's cancel button.
 */
package com.veldador.ifbot.utils

interface OnCancelListener {
    fun onCancel()
}
