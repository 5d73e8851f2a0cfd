// Stand-in for the host UI toolkit's fork of compose: content laid into a text where its placeholder stands.
package androidx.compose.foundation.text

import androidx.compose.ui.text.Placeholder
import elnovia.ElnoviaContext

/** [children] get the placeholder's alternate text. */
class InlineTextContent(val placeholder: Placeholder, val children: ElnoviaContext.(String) -> Unit)
