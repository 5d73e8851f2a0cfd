/*
 * Builds a JCEF browser view by passing elnoviaContext.Browser a modifier chain. The chain
 * publishes the browser entity as focus data and sends key input to the adaptor. It registers Copy
 * and Select All actions and sends press, release, move and scroll pointer events to handlers
 * built from the adaptor. Only the press handler also gets the focusRequester.
 */
package fleet.plugins.jcef.frontend

import androidx.compose.foundation.focusable
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.input.pointer.PointerEventType
import androidx.compose.ui.input.pointer.onPointerEvent

import fleet.compose.theme.components.buildMenu
import fleet.compose.theme.components.modifiers.menu
import fleet.frontend.ui.components.actionMenuItem

import elnovia.ElnoviaContext
import elnovia.model.CommonTrigger
import elnovia.model.buildAction
import elnovia.ui.core.contextActions
import elnovia.ui.core.focusData
import elnovia.ui.events.inputHandler

// Renders the browser with focus data, key input, context actions, pointer forwarding and a context menu.
internal class BrowserWithModifier(
    private val modifier: Modifier,
    private val browserEntity: JcefBrowserEntity,
    private val browser: FleetJcefBrowserAdaptor,
    private val focusRequester: FocusRequester,
) : (ElnoviaContext) -> Unit {
    /**
     * A function object, so it can be passed wherever a (ElnoviaContext) -> Unit renderer is
     * expected.
     */
    override fun invoke(elnoviaContext: ElnoviaContext) {
        // The caller's modifier starts the chain, and every addition is appended after it, so its
        // settings are never dropped.
        elnoviaContext.Browser(
            modifier = modifier
                .focusData {
                    // The entity, not the adaptor, is what gets stored under JcefDataKeys.browser
                    // for whatever reads focus data.
                    put(JcefDataKeys.browser, browserEntity)
                }
                .inputHandler { input ->
                    browser.handleKeyEvent(input)
                }
                .focusable()
                .contextActions(
                    buildAction(BrowserActionIds.Copy.id, "Copy", copyAction(browser)),
                    buildAction(
                        BrowserActionIds.SelectAll.id,
                        "Select All",
                        selectAllAction(browser)
                    ),
                )
                .onPointerEvent(PointerEventType.Press, handler = pressHandler(focusRequester, browser))
                .onPointerEvent(PointerEventType.Release, handler = releaseHandler(browser))
                .onPointerEvent(PointerEventType.Move, handler = moveHandler(browser))
                .onPointerEvent(PointerEventType.Scroll, handler = scrollHandler(browser))
                .menu {
                    // The menu holds a single Copy item, tied to CommonTrigger.Copy and the menu's
                    // action context; Select All exists only as a context action.
                    buildMenu(
                        actionMenuItem(trigger = CommonTrigger.Copy, actionContext = it)
                    )
                },
            browser = browser,
        )
    }
}
