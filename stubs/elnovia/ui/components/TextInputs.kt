// Stand-in for the host UI toolkit's components: a one-line text field (recorded with its text or placeholder, not drawn).
package elnovia.ui.components

import androidx.compose.ui.Modifier
import elnovia.ElnoviaContext
import elnovia.state
import elnovia.StateCell
import elnovia.readNonReactive
import elnovia.ui.events.HandlerScope

/** What a text field holds. */
data class TextInputData(val content: String) {
  /** The same field, emptied. */
  fun clear(): TextInputData = copy(content = "")
}

fun createTextInputData(content: String): TextInputData = TextInputData(content)

/** A text field's content, kept in [state], and what Enter does in it. */
class TextInputModel(val state: StateCell<TextInputData>, val onEnter: HandlerScope.() -> Unit)

fun ElnoviaContext.textInputModel(state: StateCell<TextInputData>, onEnter: HandlerScope.() -> Unit = {}): TextInputModel =
  TextInputModel(state, onEnter)

fun ElnoviaContext.TextInput(textInput: TextInputModel, modifier: Modifier = Modifier, placeholder: String? = null) =
  layout("TextInput", textInput.state.read().content.ifEmpty { placeholder.orEmpty() }, { HandlerScope().(textInput.onEnter)() })

/** A field whose text is hidden as it is typed ([concealed] or a [password]); the stand-in records it as it records any field. */
fun createTextInputData(content: String, concealed: Boolean = false, password: Boolean = false): TextInputData = TextInputData(content)

/** What Enter (done) does, given the field's text. */
fun ElnoviaContext.textInputModel(state: StateCell<TextInputData>, onDone: HandlerScope.(String) -> Unit): TextInputModel =
  TextInputModel(state) { onDone(state.readNonReactive().content) }

/** An empty text field of [mode], its text kept by the view. */
fun ElnoviaContext.textInputModel(mode: TextInputMode): TextInputModel =
  TextInputModel(state(mode) { TextInputData("") }) {}

/** A field showing [value], with a [label] before it; [onValueChange] gets the text typed. */
fun ElnoviaContext.TextInput(value: String, modifier: Modifier = Modifier, onValueChange: (String) -> Unit, label: (ElnoviaContext.() -> Unit)? = null) =
  layout("TextInput", value, content = label)
