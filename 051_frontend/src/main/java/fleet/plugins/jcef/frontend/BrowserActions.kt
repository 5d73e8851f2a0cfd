/*
 * Two actions for the focused browser; each builder's callback copies from, or selects everything
 * in, the browser's focused frame.
 */
package fleet.plugins.jcef.frontend

import elnovia.model.ActionBuilder
import elnovia.model.ActionId

/** The actions a browser offers while it has the focus. */
enum class BrowserActionIds(val id: ActionId) {
  Copy(ActionId("jcef.copy")),
  SelectAll(ActionId("jcef.select-all")),
}

fun copyAction(browser: FleetJcefBrowserAdaptor): ActionBuilder.() -> Unit = {
  callback { browser.browser.focusedFrame.copy() }
}

fun selectAllAction(browser: FleetJcefBrowserAdaptor): ActionBuilder.() -> Unit = {
  callback { browser.browser.focusedFrame.selectAll() }
}
