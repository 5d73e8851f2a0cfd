/*
 * Counts runs in a shared IntRef and, while the count stays below 2050, posts whatever function
 * the ObjectRef currently holds to the window manager's queue two times.
 */
package fleet.plugins.devkit.frontend

import kotlin.jvm.internal.Ref
import elnovia.windowManagement.api.WindowManager
import elnovia.windowManagement.extensions.invokeLater

// Re-schedules itself twice per run until the counter reaches 2050
private class InvokeLaterLoop(private val countInQueue: Ref.IntRef, private val windowManager: WindowManager, private val f: Ref.ObjectRef<() -> Unit>) : () -> Unit {
  override fun invoke() {
    countInQueue.element += 1
    if (countInQueue.element < 2050) {
      // The callback is read from the ObjectRef at run time so it can be set after construction;
      // if it is still null, the run throws.
      windowManager.invokeLater(f.element ?: throw UninitializedPropertyAccessException("lateinit property f has not been initialized"))
      windowManager.invokeLater(f.element ?: throw UninitializedPropertyAccessException("lateinit property f has not been initialized"))
    }
  }
}
