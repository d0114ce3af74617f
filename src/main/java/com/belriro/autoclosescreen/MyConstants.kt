/*
 * Holds the intent action that the alarm sets and TurnScreenOffService checks before locking.
 */
package com.belriro.autoclosescreen

class MyConstants {

    companion object {
        const val OFF_ACTION = "com.belriro.autoclosescreen.offscreen"
    }
}
