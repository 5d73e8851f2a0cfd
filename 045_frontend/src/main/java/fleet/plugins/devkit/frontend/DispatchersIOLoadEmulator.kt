package fleet.plugins.devkit.frontend

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/** Keeps every thread of Dispatchers.IO blocked for a minute, so IO work queues up behind them. */
object DispatchersIOLoadEmulator {
  /** More blocking tasks than Dispatchers.IO has threads (64 by default). */
  private const val TASKS = 128

  fun CoroutineScope.start() {
    repeat(TASKS) {
      launch(Dispatchers.IO) { Thread.sleep(60_000) }
    }
  }
}
