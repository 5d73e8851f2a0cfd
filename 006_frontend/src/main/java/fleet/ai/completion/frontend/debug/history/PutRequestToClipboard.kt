/*
 * Wraps a request string so that a suspending call puts it on the clipboard through the window
 * manager.
 */
package fleet.ai.completion.frontend.debug.history

import fleet.frontend.clipboard.putToClipboard
import elnovia.windowManagement.api.WindowManager

internal class PutRequestToClipboard(
  private val windowManager: WindowManager,
  private val request: String,
) {
  suspend operator fun invoke() {
    windowManager.putToClipboard(request)
  }
}
