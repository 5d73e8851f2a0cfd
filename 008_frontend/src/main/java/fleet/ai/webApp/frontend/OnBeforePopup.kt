/*
 * Parses a popup's target address as a URL and opens a web preview for it.
 */
package fleet.ai.webApp.frontend

import io.ktor.http.Url

internal suspend fun onBeforePopup(targetUrl: String) {
  val url = Url(targetUrl)
  createWebPreview(url)
}
