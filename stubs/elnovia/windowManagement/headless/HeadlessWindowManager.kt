// Stand-in for the host's window system: a headless window manager with one dispatch thread of its own and no windows.
package elnovia.windowManagement.headless

import elnovia.windowManagement.api.WindowManager
import java.util.concurrent.Executors

class HeadlessWindowManager : WindowManager {
  @Volatile
  private var dispatchThread: Thread? = null

  /** What was last put on the clipboard. */
  @Volatile
  var clipboardText: String? = null
    private set

  /** The URLs asked to be opened; there is no browser to open them in. */
  val openedUrls: MutableList<String> = java.util.concurrent.CopyOnWriteArrayList()

  private val executor = Executors.newSingleThreadExecutor { runnable ->
    Thread(runnable, "HeadlessWindowManager").apply { isDaemon = true; dispatchThread = this }
  }

  @Suppress("UNCHECKED_CAST")
  override fun <A, R> execute(command: WindowManager.Command<A, R>, argument: A): Result<R> = runCatching {
    when (command.name) {
      "InvokeLater" -> executor.execute(argument as () -> Unit) as R
      "IsDispatchThread" -> (Thread.currentThread() === dispatchThread) as R
      "SetClipboardText" -> { clipboardText = argument as String; Unit as R }
      "OpenUrl" -> { openedUrls.add(argument as String); Unit as R }
      else -> throw UnsupportedOperationException("Headless window manager has no command ${command.name}")
    }
  }

  fun close() {
    executor.shutdown()
  }
}
