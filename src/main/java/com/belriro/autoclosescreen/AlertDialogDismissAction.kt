/*
 * Function object that forwards each call to the wrapped dismiss callback.
 */
package com.belriro.autoclosescreen

class AlertDialogDismissAction(private val onDismissRequest: ()->Unit) : () -> Unit {
    override fun invoke() {
        onDismissRequest()
    }
}
