/*
 * Declares a no-argument callBack hook that implementers run when notified.
 */
package com.veldador.ifbot.utils

interface OnPopupCallBack {
	fun callBack()
}
