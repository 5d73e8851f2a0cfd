// Stand-in for the host UI toolkit's components: a checkbox (recorded with its label and state; a click toggles it).
package fleet.compose.theme.components.checkbox

import androidx.compose.ui.Modifier
import elnovia.ElnoviaContext

fun ElnoviaContext.Checkbox(
  label: String? = null,
  checked: Boolean,
  onCheckedChange: (Boolean) -> Unit,
  modifier: Modifier = Modifier,
  enabled: Boolean = true,
) = layout("Checkbox", "${if (checked) "[x]" else "[ ]"} ${label.orEmpty()}".trimEnd(), { onCheckedChange(!checked) }.takeIf { enabled })

/** The same with its label drawn by [content]. */
fun ElnoviaContext.Checkbox(
  checked: Boolean,
  onCheckedChange: (Boolean) -> Unit,
  content: ElnoviaContext.() -> Unit,
): Unit = layout("Checkbox", if (checked) "[x]" else "[ ]", { onCheckedChange(!checked) }, content)

/** The same with its [label] given last. */
fun ElnoviaContext.Checkbox(
  checked: Boolean,
  onCheckedChange: (Boolean) -> Unit,
  label: String,
) {
  Checkbox(label = label, checked = checked, onCheckedChange = onCheckedChange)
}

/** The same as the settings view calls it: its [value], what a click does with the new value, its label drawn by [content]. */
fun ElnoviaContext.Checkbox(
  value: Boolean,
  onValueChange: (Boolean) -> Unit,
  vAlignment: androidx.compose.ui.Alignment.Vertical? = null,
  enabled: Boolean = true,
  content: ElnoviaContext.() -> Unit,
): Unit = layout("Checkbox", if (value) "[x]" else "[ ]", { onValueChange(!value) }.takeIf { enabled }, content)

/** The same with its label drawn by [content], aligned to the box as [verticalAlignment] says. */
fun ElnoviaContext.Checkbox(
  checked: Boolean,
  onCheckedChange: (Boolean) -> Unit,
  verticalAlignment: androidx.compose.ui.Alignment.Vertical?,
  content: ElnoviaContext.() -> Unit,
): Unit = Checkbox(checked, onCheckedChange, content)
