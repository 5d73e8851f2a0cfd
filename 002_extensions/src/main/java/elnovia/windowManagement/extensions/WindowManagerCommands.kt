package elnovia.windowManagement.extensions

import elnovia.windowManagement.api.WindowManager
import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext

/** Runs [f] later on the window system's dispatch thread. */
fun WindowManager.invokeLater(f: () -> Unit) {
  execute(WindowManager.Command<() -> Unit, Unit>("InvokeLater"), f).getOrThrow()
}

/** Opens [url] in the system's browser or the application registered for it. */
fun WindowManager.openUrl(url: String) {
  execute(WindowManager.Command<String, Unit>("OpenUrl"), url).getOrThrow()
}

/** The window manager that the coroutines of the UI run with. */
class WindowManagerElement(val windowManager: WindowManager) : AbstractCoroutineContextElement(WindowManagerElement) {
  companion object Key : CoroutineContext.Key<WindowManagerElement>
}

fun CoroutineContext.getWindowManager(): WindowManager =
  requireNotNull(this[WindowManagerElement]) { "no window manager in the coroutine context" }.windowManager
