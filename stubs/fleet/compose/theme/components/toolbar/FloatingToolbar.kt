// Stand-in for the host UI toolkit's components: a toolbar that floats over a view (recorded with its items, not drawn).
package fleet.compose.theme.components.toolbar

import androidx.compose.foundation.layout.RowScope
import androidx.compose.ui.Modifier
import elnovia.ElnoviaContext

fun ElnoviaContext.FloatingToolbar(modifier: Modifier = Modifier, content: LargeToolbarScope.() -> Unit) =
  layout("FloatingToolbar") { (this as RowScope).content() }
