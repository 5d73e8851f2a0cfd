package fleet.plugins.jcef.frontend

import fleet.kernel.change
import fleet.kernel.plugins.PluginScope
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.launch
import org.cef.CefClient
import org.cef.browser.CefBrowser
import org.cef.handler.CefLoadHandler
import java.io.IOException

/** Creates the browser named [id], showing a blank page. */
suspend fun createJcefBrowserEntity(pluginScope: PluginScope, id: BrowserId): JcefBrowserEntity {
  val adaptor = FleetJcefBrowserAdaptor(CefClient().createBrowser("about:blank"))
  return change {
    new(JcefBrowserEntity) {
      it[JcefBrowserEntity.idAttr] = id
      it[JcefBrowserEntity.browserAttr] = adaptor
    }
  }
}

/** Closes the browser and deletes its entity. */
fun dispose(pluginScope: PluginScope, entity: JcefBrowserEntity) {
  pluginScope.launch {
    entity.browser.browser.close(true)
    change { entity.delete() }
  }
}

/** Loads [url] and returns when the page has loaded; throws when it fails to load. */
suspend fun FleetJcefBrowserAdaptor.loadUrl(url: String) {
  val loaded = CompletableDeferred<Unit>()
  val handler = object : CefLoadHandler {
    override fun onLoadEnd(browser: CefBrowser, httpStatusCode: Int) {
      loaded.complete(Unit)
    }

    override fun onLoadError(browser: CefBrowser, errorText: String, failedUrl: String) {
      loaded.completeExceptionally(IOException("Failed to load $failedUrl: $errorText"))
    }
  }
  browser.client.addLoadHandler(handler)
  try {
    browser.loadURL(url)
    loaded.await()
  }
  finally {
    browser.client.removeLoadHandler(handler)
  }
}
