// Stand-in for the embedded browser library (JCEF): a browser of a client; no browser engine is here, so every load fails.
package org.cef.browser

import org.cef.CefClient

class CefBrowser(val client: CefClient, private var url: String) {
  val focusedFrame: CefFrame = CefFrame()

  fun getURL(): String = url

  /** With no engine the page is never fetched: the client's load handlers are told that the load failed. */
  fun loadURL(url: String) {
    this.url = url
    for (handler in client.loadHandlers) handler.onLoadError(this, "No browser engine is available", url)
  }

  fun stopLoad() = Unit

  /** Hands the page's source to [visitor]; with no engine no page was ever loaded, so it never does. */
  fun getSource(visitor: org.cef.callback.CefStringVisitor) = Unit

  /** Input for the page; no engine takes it. */
  fun sendKeyEvent(event: Any) = Unit

  fun sendMouseEvent(event: Any) = Unit

  fun close(force: Boolean) = Unit
}
