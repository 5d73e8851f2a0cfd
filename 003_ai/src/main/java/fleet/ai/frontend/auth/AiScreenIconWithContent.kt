/*
 * Lays out an auth screen body inside an existing column. Caller-supplied icon and buttons frame
 * the title and description, and both of those are held to a 224 dp width.
 */
package fleet.ai.frontend.auth

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.width
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.unit.dp

import fleet.compose.theme.components.UiText

import elnovia.ui.withModifier

// Icon, optional title, description and buttons, stacked vertically with fixed spacing
internal fun ColumnScope.aiScreenIconWithContent(
  iconBuilder: ColumnScope.() -> Unit,
  title: String?,
  description: AnnotatedString,
  buttonsBuilder: ColumnScope.() -> Unit,
) {
  iconBuilder()
  Spacer(Modifier.height(20.dp))
  title?.let {
    withModifier(Modifier.width(224.dp)) {
      AiScreenIconTitle(title)
    }
  }
  // This spacer is emitted even without a title, so a null title leaves 20 + 2 = 22 dp between the
  // icon and the description.
  Spacer(Modifier.height(2.dp))
  withModifier(Modifier.width(224.dp)) {
    AiScreenIconDescription(description)
  }
  Spacer(Modifier.height(12.dp))
  buttonsBuilder()
}
