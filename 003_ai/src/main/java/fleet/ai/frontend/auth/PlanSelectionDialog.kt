package fleet.ai.frontend.auth

import elnovia.ui.loop.LocalWindowManager
import elnovia.windowManagement.extensions.openUrl

/**
 * The choice of an AI plan: the purchase page, opened in the window manager.
 */
internal object PlanSelectionDialog {
  fun show() {
    LocalWindowManager.defaultValue().openUrl(AiUrls.PURCHASE_URL)
  }
}
