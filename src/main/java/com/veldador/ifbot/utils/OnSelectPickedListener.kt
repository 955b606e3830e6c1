/*
 * Receives the position of the item the user picked from a selection.
 */
package com.veldador.ifbot.utils

interface OnSelectPickedListener {
	fun onSelectPicked(position: Int)
}
