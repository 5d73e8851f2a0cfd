// Stand-in for the embedded browser library (JCEF): a life-span handler that lets every popup open unless overridden.
package org.cef.handler

import org.cef.browser.CefBrowser
import org.cef.browser.CefFrame

abstract class CefLifeSpanHandlerAdapter : CefLifeSpanHandler {
  override fun onBeforePopup(browser: CefBrowser?, frame: CefFrame?, targetUrl: String?, targetFrameName: String?): Boolean = false
}
