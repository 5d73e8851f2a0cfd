// Stand-in for the AI cloud client library: a value computed once, on first use, by a suspending function.
package ai.grazie.utils

import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock

class SuspendLazy<T>(private val initializer: suspend () -> T) {
  private val mutex = Mutex()
  private var value: Any? = Unset

  @Suppress("UNCHECKED_CAST")
  suspend operator fun invoke(): T = mutex.withLock {
    if (value === Unset) value = initializer()
    value as T
  }

  private object Unset
}

fun <T> suspendLazy(initializer: suspend () -> T): SuspendLazy<T> = SuspendLazy(initializer)
