/*
 * Attaches a browser to the preview entity and loads its URL, reusing the stored browser or
 * creating one.
 */
package fleet.ai.webApp.frontend

import fleet.kernel.change
import fleet.kernel.plugins.PluginScope
import fleet.plugins.jcef.frontend.createJcefBrowserEntity
import fleet.plugins.jcef.frontend.loadUrl

internal suspend fun setUpBrowser(entity: WebAppPreviewEntity, pluginScope: PluginScope) {
  // Display, popup and permission handlers are added only to a newly created browser.
  val browser = entity.browser ?: createJcefBrowserEntity(pluginScope, entity.location.browserId).also {
    it.browser.browser.client.addDisplayHandler(createHandler(pluginScope, entity))
    it.browser.browser.client.addLifeSpanHandler(createPopupHandler(pluginScope, entity))
    it.browser.browser.client.addPermissionHandler(createPermissionHandler(pluginScope, entity))
  }
  change(BrowserAttachTransaction(entity, browser))
  // Any load already in progress is stopped before the entity's URL is loaded.
  browser.browser.browser.stopLoad()
  browser.browser.loadUrl(entity.location.url)
}
