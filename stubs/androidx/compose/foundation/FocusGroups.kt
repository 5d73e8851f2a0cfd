// Stand-in for the host UI toolkit's fork of compose: focus group and hover options of an element.
package androidx.compose.foundation

import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.ui.Modifier

fun Modifier.focusGroup(): Modifier = then("focusGroup", true)

fun Modifier.hoverable(interactionSource: MutableInteractionSource): Modifier = then("hoverable", interactionSource)

fun Modifier.hoverable(interactionSource: MutableInteractionSource, enabled: Boolean): Modifier =
  if (enabled) hoverable(interactionSource) else this
