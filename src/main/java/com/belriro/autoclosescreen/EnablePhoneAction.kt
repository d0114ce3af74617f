/*
 * Function object that calls the activity's enablePhone on each invocation.
 */
package com.belriro.autoclosescreen

class EnablePhoneAction(private val activity: MainActivity) : () -> Unit {
    override fun invoke() {
        activity.enablePhone()
    }
}
