/*
 * Pairs a URL string with a BrowserId in one serializable value.
 */
package fleet.ai.webApp.frontend

import fleet.plugins.jcef.frontend.BrowserId
import kotlinx.serialization.Serializable

/**
 * Serializing this class requires BrowserId to be serializable too.
 */
@Serializable
data class WebAppPreviewLocation(
  val url: String,
  val browserId: BrowserId,
)
