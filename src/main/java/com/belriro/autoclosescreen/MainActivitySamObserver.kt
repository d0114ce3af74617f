/*
 * Adapts a Kotlin lambda to a LiveData Observer, with onChanged passing each value to the lambda.
 * Equality and hash code follow the wrapped function, so two wrappers around the same lambda count
 * as one observer.
 */
package com.belriro.autoclosescreen

import androidx.lifecycle.Observer
import kotlin.Function
import kotlin.jvm.internal.FunctionAdapter

@Suppress("FunctionName")
internal fun <T> Observer(function: (T) -> Unit): Observer<T> = MainActivitySamObserver(function)

internal class MainActivitySamObserver<T>(private val function: (T) -> Unit)
  : Observer<T>, FunctionAdapter {
  override fun getFunctionDelegate(): Function<*> = function

  override fun equals(other: Any?): Boolean {
    return other is Observer<*> && other is FunctionAdapter &&
        functionDelegate == other.functionDelegate
  }

  override fun hashCode(): Int = functionDelegate.hashCode()

  override fun onChanged(value: T) {
    function(value)
  }
}
