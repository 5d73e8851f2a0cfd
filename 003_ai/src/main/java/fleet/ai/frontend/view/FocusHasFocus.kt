/*
 * Ignores its Boolean argument and reports whether the captured focus state has focus.
 */
package fleet.ai.frontend.view

import androidx.compose.ui.focus.FocusState

internal class FocusHasFocus(private val focus: FocusState) : (Boolean) -> Boolean {
  override fun invoke(it: Boolean): Boolean = focus.hasFocus
}
