package fleet.plugins.jcef.frontend

import elnovia.ui.events.InputEvent
import org.cef.browser.CefBrowser

/** A browser of the embedded engine, as the frontend drives it: the page it shows and the input it gets. */
class FleetJcefBrowserAdaptor(val browser: CefBrowser) {
  val url: String get() = browser.getURL()

  fun handleKeyEvent(input: InputEvent): Boolean {
    browser.sendKeyEvent(input)
    return true
  }
}
