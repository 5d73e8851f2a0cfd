// Stand-in for the host UI toolkit's components: Page Up / Page Down actions on a scrolled element (kept on the modifier; no keys are pressed here).
package elnovia.ui.components

import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import elnovia.ui.core.ScrollState
import elnovia.ui.core.ScrollTarget

fun Modifier.pageScrollContextActions(scrollState: MutableState<ScrollState>, target: ScrollTarget): Modifier =
  then("pageScrollContextActions", scrollState)
