/*
 * Declares the contract for a window manager's event loop: one call runs the loop with a handler
 * and a suspending block, and the other leaves the loop.
 */
package elnovia.windowManagement.extensions

import kotlinx.coroutines.CoroutineScope

import elnovia.windowManagement.api.Event
import elnovia.windowManagement.api.EventHandlerResult
import elnovia.windowManagement.api.WindowManager

interface EventLoopContinuation {
  suspend fun runEventLoop(windowManager: WindowManager, eventHandler: (Event<*>) -> EventHandlerResult, withEventLoop: suspend CoroutineScope.() -> Unit)
  suspend fun exitGracefully()
}
