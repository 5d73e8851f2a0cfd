// Stand-in for the host's window system: a headless window manager with one dispatch thread of its own and no windows.
package elnovia.windowManagement.headless

import elnovia.windowManagement.api.WindowManager
import java.util.concurrent.Executors

class HeadlessWindowManager : WindowManager {
  @Volatile
  private var dispatchThread: Thread? = null

  private val executor = Executors.newSingleThreadExecutor { runnable ->
    Thread(runnable, "HeadlessWindowManager").apply { isDaemon = true; dispatchThread = this }
  }

  @Suppress("UNCHECKED_CAST")
  override fun <A, R> execute(command: WindowManager.Command<A, R>, argument: A): Result<R> = runCatching {
    when (command.name) {
      "InvokeLater" -> executor.execute(argument as () -> Unit) as R
      "IsDispatchThread" -> (Thread.currentThread() === dispatchThread) as R
      else -> throw UnsupportedOperationException("Headless window manager has no command ${command.name}")
    }
  }

  fun close() {
    executor.shutdown()
  }
}
