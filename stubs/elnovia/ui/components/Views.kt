// Stand-in for the host UI toolkit's components: the plain building blocks of a view (a part of it, a text, a
// button, a field), recorded as they are laid out.
package elnovia.ui.components

import androidx.compose.ui.Modifier
import elnovia.ElnoviaContext
import elnovia.StateCell
import elnovia.ui.events.HandlerScope

/** A part of a view laid out on its own. */
fun ElnoviaContext.view(content: ElnoviaContext.() -> Unit) = layout("View", content = content)

fun ElnoviaContext.BaseText(text: String) = layout("Text", text)

/** A button that shows its [content]; a click runs [onClick] where it is [enabled]. */
fun ElnoviaContext.Button(enabled: Boolean = true, onClick: HandlerScope.() -> Unit, modifier: Modifier = Modifier, content: ElnoviaContext.() -> Unit) =
  layout("Button", null, { HandlerScope().onClick() }.takeIf { enabled }, content)

/** How a field shows its text: as it is, or each character as [mask]. */
open class VisualTransformation {
  class PasswordVisualTransformation(val mask: Char) : VisualTransformation()
}

/** A field holding [inputState] (recorded with its text, masked by [transformation], or its placeholder); Enter gives [onTextInput] the text. */
fun ElnoviaContext.TextField(
  inputState: StateCell<TextInputData>,
  placeholder: String? = null,
  transformation: VisualTransformation? = null,
  autoFocus: Boolean = false,
  onTextInput: HandlerScope.(String) -> Unit = {},
) {
  val content = inputState.read().content
  val shown = (transformation as? VisualTransformation.PasswordVisualTransformation)?.let { t -> content.map { t.mask }.joinToString("") } ?: content
  layout("TextField", shown.ifEmpty { placeholder.orEmpty() }, { HandlerScope().onTextInput(inputState.read().content) })
}

/** The text the field holds. */
val StateCell<TextInputData>.content: String get() = read().content
