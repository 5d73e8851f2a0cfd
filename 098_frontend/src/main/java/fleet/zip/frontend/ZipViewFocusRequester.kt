/*
 * Exposes a fixed FocusRequester as a no-argument function returning that same instance each call.
 */
package fleet.zip.frontend

import androidx.compose.ui.focus.FocusRequester

internal class ZipViewFocusRequester(private val focusRequester: FocusRequester) : () -> FocusRequester {
  override fun invoke(): FocusRequester {
    return focusRequester
  }

}
