package fleet.plugins.jcef.frontend

import kotlinx.serialization.Serializable
import java.util.UUID

/** Names one browser, so a view can find the browser it shows again. */
@Serializable
data class BrowserId(val id: String) {
  companion object {
    fun unique(): BrowserId = BrowserId(UUID.randomUUID().toString())
  }
}
