package fleet.ai.frontend.auth

import elnovia.windowManagement.extensions.openUrl
import fleet.dock.connectors.region.Region

internal object AiUrls {
  /** The purchase page that the buy handlers open. */
  const val PURCHASE_URL = "https://shop.example/buy?item=P:N:AIP"

  /** The terms of service that apply in a region. */
  val TERMS_OF_SERVICE_URL_MAPPING: (Region) -> String = { region -> region.loginPageConfig.productLegalSpecificUrl }
}

/** Opens [url] in the window manager. */
internal fun openLink(url: String) {
  elnovia.ui.loop.LocalWindowManager.defaultValue().openUrl(url)
}
