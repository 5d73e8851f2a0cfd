/*
 * Coroutine dispatcher that runs a block in place when the window manager reports the current
 * thread as its dispatch thread, and otherwise falls back to the inherited InvokeLater dispatch.
 */
package elnovia.windowManagement.api

import kotlin.coroutines.CoroutineContext

class ImmediateUiDispatcher(windowManager: WindowManager) : UiDispatcherBase(windowManager) {
  private val isDispatchThreadCommand: WindowManager.Command<Unit, Boolean> = WindowManager.Command("IsDispatchThread")

  override fun isDispatchNeeded(context: CoroutineContext): Boolean = try {
    // A failed command result counts as off-thread, so the block is queued rather than run in
    // place.
    !(windowManager.execute(isDispatchThreadCommand, Unit).getOrDefault(false))
  }
  catch (x: Throwable) {
    Logger.log.error(x, "isDispatchNeeded thrown exception")
    throw x
  }

  override fun toString(): String = "Dispatchers.Main[${windowManager::class.simpleName}].immediate"
}
