/*
 * Checks that UiDispatcher runs coroutines on the HeadlessWindowManager's thread, and that its
 * immediate variant skips dispatch only on that thread or asks for it when IsDispatchThread can't
 * be answered.
 */
package elnovia.windowManagement.api

import elnovia.windowManagement.headless.HeadlessWindowManager
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withContext
import kotlin.coroutines.EmptyCoroutineContext
import kotlin.test.Test
import kotlin.test.assertFalse
import kotlin.test.assertTrue

class UiDispatcherTest {
  @Test
  fun `coroutines run on the window manager's thread and immediate runs inline only there`() = runBlocking {
    val windowManager = HeadlessWindowManager()
    val dispatcher = UiDispatcher(windowManager)
    assertTrue(withContext(dispatcher) { Thread.currentThread().name }.startsWith("HeadlessWindowManager"))
    // Called from the runBlocking thread, so a dispatch is needed here.
    assertTrue(dispatcher.immediate.isDispatchNeeded(EmptyCoroutineContext))
    assertFalse(withContext(dispatcher) { dispatcher.immediate.isDispatchNeeded(EmptyCoroutineContext) })
    windowManager.close()
  }

  @Test
  fun `immediate dispatches when IsDispatchThread fails`() {
    // A window manager that fails every command, IsDispatchThread included.
    val failing = object : WindowManager {
      override fun <A, R> execute(command: WindowManager.Command<A, R>, argument: A): Result<R> =
        Result.failure(UnsupportedOperationException(command.name))
    }
    assertTrue(ImmediateUiDispatcher(failing).isDispatchNeeded(EmptyCoroutineContext))
  }
}
