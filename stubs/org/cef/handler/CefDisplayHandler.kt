// Stand-in for the embedded browser library (JCEF): told when a browser's address changes or its page logs to the console.
package org.cef.handler

import org.cef.CefSettings
import org.cef.browser.CefBrowser
import org.cef.browser.CefFrame

interface CefDisplayHandler {
  fun onAddressChange(browser: CefBrowser?, frame: CefFrame?, url: String?)

  /** True where the message is handled and not to be shown in the browser's own console. */
  fun onConsoleMessage(browser: CefBrowser?, level: CefSettings.LogSeverity?, message: String?, source: String?, line: Int): Boolean
}
