// Stand-in for the embedded browser library (JCEF): answers a page's request for media access.
package org.cef.callback

interface CefMediaAccessCallback {
  /** Grants the permissions in [allowedPermissions] (a bit set). */
  fun Continue(allowedPermissions: Int)

  fun Cancel()
}
