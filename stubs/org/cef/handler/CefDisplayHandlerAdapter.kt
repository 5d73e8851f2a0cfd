// Stand-in for the embedded browser library (JCEF): a display handler that does nothing unless overridden.
package org.cef.handler

import org.cef.CefSettings
import org.cef.browser.CefBrowser
import org.cef.browser.CefFrame

abstract class CefDisplayHandlerAdapter : CefDisplayHandler {
  override fun onAddressChange(browser: CefBrowser?, frame: CefFrame?, url: String?) {}

  override fun onConsoleMessage(browser: CefBrowser?, level: CefSettings.LogSeverity?, message: String?, source: String?, line: Int): Boolean = false
}
