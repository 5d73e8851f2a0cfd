/*
 * Shows a single link with an icon that opens, through the window manager, a page on enabling the
 * assistant for a company.
 */
package fleet.ai.frontend.auth

import fleet.frontend.actions.windowManager
import elnovia.ElnoviaComposable
import elnovia.ElnoviaContext
import elnovia.windowManagement.extensions.openUrl

class EnterpriseProhibitedContent : ElnoviaComposable {
  override fun ElnoviaContext.invoke() {
    aiLink(text = "How to enable", icon = true) {
      actionContext.windowManager.openUrl("https://sales.acme.example/hc/en-gb/articles/14753675807506-How-do-I-enable-AI-Assistant-for-my-company")
    }
  }
}
