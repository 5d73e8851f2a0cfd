package fleet.ai.frontend.auth

import fleet.frontend.actions.windowManager

import elnovia.ui.events.HandlerScope
import elnovia.windowManagement.extensions.openUrl

// Click handler of the features promo link: opens the AI product page
internal fun HandlerScope.FeaturesPromoLink() {
  // The utm_* query parameters tag the visit as coming from a UI link.
  actionContext.windowManager.openUrl("https://www.vendor.example/ai/?utm_campaign=UI&utm_medium=link&utm_source=product")
}
