// Stand-in for the host's clipboard: putting text on it through the window system (a failed Result where the window system has no clipboard).
package fleet.frontend.clipboard

import elnovia.windowManagement.api.WindowManager

private val putToClipboardCommand = WindowManager.Command<String, Unit>("putToClipboard")

fun WindowManager.putToClipboard(text: String): Result<Unit> = execute(putToClipboardCommand, text)

/** Puts [text] on the clipboard; where the window system has none, nothing happens. */
fun WindowManager.setClipboardText(text: String) {
  putToClipboard(text)
}
