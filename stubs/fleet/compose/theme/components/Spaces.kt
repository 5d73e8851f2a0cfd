// Stand-in for the host UI toolkit's components: empty space of a given size between elements (recorded, not drawn).
package fleet.compose.theme.components

import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.Dp
import elnovia.ElnoviaContext

fun ElnoviaContext.VerticalSpace(height: Dp) = Spacer(Modifier.height(height))
