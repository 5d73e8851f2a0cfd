// Stand-in for the embedded browser library (JCEF): asked when a page requests the camera or microphone.
package org.cef.handler

import org.cef.browser.CefBrowser
import org.cef.browser.CefFrame
import org.cef.callback.CefMediaAccessCallback

interface CefPermissionHandler {
  /** True where the request is handled (answered through [callback]). */
  fun onRequestMediaAccessPermission(
    browser: CefBrowser?,
    frame: CefFrame?,
    requestingUrl: String?,
    requestedPermissions: Int,
    callback: CefMediaAccessCallback?,
  ): Boolean
}
