// Stand-in for the embedded browser library (JCEF): asked before a page opens a popup.
package org.cef.handler

import org.cef.browser.CefBrowser
import org.cef.browser.CefFrame

interface CefLifeSpanHandler {
  /** True where the popup is not to be created. */
  fun onBeforePopup(browser: CefBrowser?, frame: CefFrame?, targetUrl: String?, targetFrameName: String?): Boolean
}
