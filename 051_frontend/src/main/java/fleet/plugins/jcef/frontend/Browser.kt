package fleet.plugins.jcef.frontend

import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import elnovia.ElnoviaContext
import elnovia.remember

/** Shows the page of [browser]. */
fun ElnoviaContext.Browser(modifier: Modifier, browser: FleetJcefBrowserAdaptor) = layout("Browser", browser.url)

/** Shows the browser of [entity], with its focus data, input, actions and menu. */
fun ElnoviaContext.Browser(entity: JcefBrowserEntity) {
  val focusRequester = remember { FocusRequester() }
  BrowserWithModifier(Modifier, entity, entity.browser, focusRequester)(this)
}
