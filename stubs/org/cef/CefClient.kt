// Stand-in for the embedded browser library (JCEF): a client that creates browsers and hands their events to its handlers.
package org.cef

import org.cef.browser.CefBrowser
import org.cef.handler.CefDisplayHandler
import org.cef.handler.CefLifeSpanHandler
import org.cef.handler.CefLoadHandler
import org.cef.handler.CefPermissionHandler

class CefClient {
  internal val loadHandlers = mutableListOf<CefLoadHandler>()

  fun createBrowser(url: String): CefBrowser = CefBrowser(this, url)

  fun addLoadHandler(handler: CefLoadHandler): CefClient = apply { loadHandlers.add(handler) }

  fun removeLoadHandler(handler: CefLoadHandler) {
    loadHandlers.remove(handler)
  }

  internal val displayHandlers = mutableListOf<CefDisplayHandler>()
  internal val lifeSpanHandlers = mutableListOf<CefLifeSpanHandler>()
  internal val permissionHandlers = mutableListOf<CefPermissionHandler>()

  fun addDisplayHandler(handler: CefDisplayHandler): CefClient = apply { displayHandlers.add(handler) }

  fun addLifeSpanHandler(handler: CefLifeSpanHandler): CefClient = apply { lifeSpanHandlers.add(handler) }

  fun addPermissionHandler(handler: CefPermissionHandler): CefClient = apply { permissionHandlers.add(handler) }

  /** Drops every display handler. */
  fun removeDisplayHandler() {
    displayHandlers.clear()
  }

  /** Drops every life-span handler. */
  fun removeLifeSpanHandler() {
    lifeSpanHandlers.clear()
  }
}
