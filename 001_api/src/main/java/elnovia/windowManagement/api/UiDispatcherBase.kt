package elnovia.windowManagement.api

import kotlin.coroutines.CoroutineContext

import kotlinx.coroutines.MainCoroutineDispatcher

sealed class UiDispatcherBase(val windowManager: WindowManager) : MainCoroutineDispatcher() {
  private val invokeLaterCommand: WindowManager.Command<() -> Unit, Unit> = WindowManager.Command("InvokeLater")

  /**
   * Created once, on first use, and it shares this dispatcher's window manager.
   */
  override val immediate: ImmediateUiDispatcher by lazy { ImmediateUiDispatcher(windowManager) }

  override fun dispatch(context: CoroutineContext, block: Runnable) {
    // Only exceptions thrown by execute are logged; a failed result it returns is not inspected.
    runCatching {
      // The Runnable is wrapped because the command takes a () -> Unit.
      windowManager.execute(invokeLaterCommand) { block.run() }
    }.onFailure { x ->
      Logger.log.error(x, "Coroutine dispatcher thrown exception")
    }
  }
}
