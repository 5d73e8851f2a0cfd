package fleet.dock.api

import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.coroutineContext
import kotlin.system.exitProcess

/**
 * Ends the dock's process with the given exit code.
 */
class DockExit : AbstractCoroutineContextElement(DockExit) {
  fun quit(exitCode: Int): Nothing = exitProcess(exitCode)

  companion object : CoroutineContext.Key<DockExit> {
    /** The one put on the context, else the local dock's. */
    suspend fun fromContext(): DockExit? = coroutineContext[DockExit] ?: DockExit()
  }
}
