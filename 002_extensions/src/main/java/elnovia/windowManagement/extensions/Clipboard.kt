package elnovia.windowManagement.extensions

import elnovia.windowManagement.api.WindowManager
import kotlin.coroutines.coroutineContext

/** The clipboard of the window system that [windowManager] runs. */
class Clipboard(val windowManager: WindowManager)

val WindowManager.clipboard: Clipboard get() = Clipboard(this)

/** Puts [text] on the clipboard. */
fun Clipboard.setText(text: String) {
  windowManager.execute(WindowManager.Command<String, Unit>("SetClipboardText"), text).getOrThrow()
}

/** The window manager that the calling coroutine runs with. */
suspend fun windowManager(): WindowManager = coroutineContext.getWindowManager()
