// Stand-in for the embedded browser library (JCEF): one frame of a page; with no browser engine here it holds no page.
package org.cef.browser

class CefFrame {
  /** Copies the frame's selection; no engine, no page, nothing to copy. */
  fun copy() = Unit

  /** Selects the frame's content; no engine, no page, nothing to select. */
  fun selectAll() = Unit
}
