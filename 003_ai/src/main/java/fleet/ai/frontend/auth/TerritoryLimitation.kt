/*
 * Adds a single-line "Learn more" link that opens a fixed compliance URL through the action
 * context's window manager.
 */
package fleet.ai.frontend.auth

import fleet.frontend.actions.windowManager
import elnovia.ElnoviaContext
import elnovia.windowManagement.extensions.openUrl

val territoryLimitation: ElnoviaContext.() -> Unit = {
  aiLink(text = "Learn more", singleLine = true) {
    actionContext.windowManager.openUrl("https://www.vendor.example/company/commitment/compliance-highlights")
  }
}
