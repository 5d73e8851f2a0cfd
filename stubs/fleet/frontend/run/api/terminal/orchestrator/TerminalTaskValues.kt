// Stand-in for the host's terminal orchestrator: the values kept on a task or step by key; how long one is kept is set when it is stored.
package fleet.frontend.run.api.terminal.orchestrator

import kotlinx.coroutines.CoroutineScope
import java.util.concurrent.ConcurrentHashMap

open class TerminalTaskValues {
  private val values = ConcurrentHashMap<TerminalTaskKey<*>, Any>()

  @Suppress("UNCHECKED_CAST")
  operator fun <T> get(key: TerminalTaskKey<T>): T? = values[key] as T?

  operator fun <T : Any> set(key: TerminalTaskKey<T>, value: T) {
    values[key] = value
  }

  fun <T : Any> set(key: TerminalTaskKey<T>, value: T, options: ValueOptions.() -> Unit) {
    ValueOptions().options()
    set(key, value)
  }

  class ValueOptions {
    var scope: CoroutineScope? = null

    /** The value goes when [scope] ends. */
    fun bound(scope: CoroutineScope) {
      this.scope = scope
    }
  }
}
