// Stand-in for the embedded browser library (JCEF): a client that creates browsers and hands their events to its handlers.
package org.cef

import org.cef.browser.CefBrowser
import org.cef.handler.CefLoadHandler

class CefClient {
  internal val loadHandlers = mutableListOf<CefLoadHandler>()

  fun createBrowser(url: String): CefBrowser = CefBrowser(this, url)

  fun addLoadHandler(handler: CefLoadHandler): CefClient = apply { loadHandlers.add(handler) }

  fun removeLoadHandler(handler: CefLoadHandler) {
    loadHandlers.remove(handler)
  }
}
