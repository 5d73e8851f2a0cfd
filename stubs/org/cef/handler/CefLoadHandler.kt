// Stand-in for the embedded browser library (JCEF): told when a browser's page has loaded or failed to load.
package org.cef.handler

import org.cef.browser.CefBrowser

interface CefLoadHandler {
  fun onLoadEnd(browser: CefBrowser, httpStatusCode: Int)

  fun onLoadError(browser: CefBrowser, errorText: String, failedUrl: String)
}
