/*
 * Pointer handlers that pass each event on to the browser unchanged; only a press requests focus
 * first.
 */
package fleet.plugins.jcef.frontend

import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.input.pointer.PointerEvent

/** A press focuses the browser, then goes to the page. */
fun pressHandler(focusRequester: FocusRequester, browser: FleetJcefBrowserAdaptor): (PointerEvent) -> Unit = { event ->
  focusRequester.requestFocus()
  browser.browser.sendMouseEvent(event)
}

/**
 * Release, move and scroll are forwarded the same way, without asking for focus.
 */
fun releaseHandler(browser: FleetJcefBrowserAdaptor): (PointerEvent) -> Unit = { browser.browser.sendMouseEvent(it) }

fun moveHandler(browser: FleetJcefBrowserAdaptor): (PointerEvent) -> Unit = { browser.browser.sendMouseEvent(it) }

fun scrollHandler(browser: FleetJcefBrowserAdaptor): (PointerEvent) -> Unit = { browser.browser.sendMouseEvent(it) }
