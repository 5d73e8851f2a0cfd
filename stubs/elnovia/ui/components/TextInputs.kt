// Stand-in for the host UI toolkit's components: a one-line text field (recorded with its text or placeholder, not drawn).
package elnovia.ui.components

import androidx.compose.ui.Modifier
import elnovia.ElnoviaContext
import elnovia.state
import elnovia.StateCell
import elnovia.readNonReactive
import elnovia.ui.events.HandlerScope

/** What a text field holds; a field that is not [enabled] takes no input. */
data class TextInputData(val content: String, val enabled: Boolean = true) {
  /** An empty field shows its placeholder; the stand-in's fields are given theirs where they are laid out. */
  constructor(textPlaceholder: String, content: String) : this(content)

  /** The same field, emptied. */
  fun clear(): TextInputData = copy(content = "")

  /** The same field, holding [text] instead. */
  fun replace(text: String): TextInputData = copy(content = text)

  /** The same field holding [text]. */
  fun withText(text: String): TextInputData = copy(content = text)

  /** The field's text, as a small editor. */
  val editor: andel.editor.SimpleEditorState get() = andel.editor.simpleEditor(andel.text.Text.fromString(content))

  /** The same field holding what [editor] holds. */
  fun copy(editor: andel.editor.SimpleEditorState): TextInputData = copy(content = editor.document.text.asString())
}

fun createTextInputData(content: String): TextInputData = TextInputData(content)

/** A text field's content, kept in [state], and what Enter does in it. */
class TextInputModel(val state: StateCell<TextInputData>, val onEnter: HandlerScope.() -> Unit)

fun ElnoviaContext.textInputModel(state: StateCell<TextInputData>, onEnter: HandlerScope.() -> Unit = {}): TextInputModel =
  TextInputModel(state, onEnter)

fun ElnoviaContext.TextInput(textInput: TextInputModel, modifier: Modifier = Modifier, placeholder: String? = null) =
  layout("TextInput", textInput.state.read().content.ifEmpty { placeholder.orEmpty() },
         { HandlerScope().(textInput.onEnter)() }.takeIf { textInput.state.read().enabled })

/** A field whose text is hidden as it is typed ([concealed] or a [password]); the stand-in records it as it records any field. */
fun createTextInputData(content: String, concealed: Boolean = false, password: Boolean = false): TextInputData = TextInputData(content)

/** What Enter (done) does, given the field's text. */
fun ElnoviaContext.textInputModel(state: StateCell<TextInputData>, onDone: HandlerScope.(String) -> Unit): TextInputModel =
  TextInputModel(state) { onDone(state.readNonReactive().content) }

/** A text field that starts with [text], its text kept by the view. */
fun ElnoviaContext.textInputModel(text: String): TextInputModel =
  TextInputModel(state { TextInputData(text) }) {}

/** An empty text field of [mode], its text kept by the view. */
fun ElnoviaContext.textInputModel(mode: TextInputMode): TextInputModel =
  TextInputModel(state(mode) { TextInputData("") }) {}

/** A field showing [value], with a [label] before it; [onValueChange] gets the text typed. */
fun ElnoviaContext.TextInput(value: String, modifier: Modifier = Modifier, onValueChange: (String) -> Unit, label: (ElnoviaContext.() -> Unit)? = null) =
  layout("TextInput", value, content = label)

/** A field that takes no typing where it is not [enabled]; the stand-in records it as it records any field. */
fun createTextInputData(content: String, enabled: Boolean): TextInputData = TextInputData(content, enabled)

/** What typing ([onChange]), Escape and reformatting do in the field, each given its text. */
fun ElnoviaContext.textInputModel(
  textInputState: StateCell<TextInputData>,
  onChange: (HandlerScope, String) -> Unit,
  onEscape: (HandlerScope, String) -> Unit,
  onReformat: (HandlerScope, String) -> Unit,
): TextInputModel = TextInputModel(textInputState) { onChange(this, textInputState.readNonReactive().content) }

/** A field that may hide its text ([isPassword]) and select it all ([selectAll], or on focus); the stand-in records it as it records any field. */
fun createTextInputData(content: String, isPassword: Boolean = false, selectAll: Boolean = false, selectAllOnFocus: Boolean = true): TextInputData =
  TextInputData(content)

/** [onUpdate] runs with the text when it is confirmed, [onValueChanged] when the field is cleared by its own button (not laid out here). */
fun ElnoviaContext.textInputModel(
  state: StateCell<TextInputData>,
  onUpdate: (HandlerScope, String) -> Unit,
  onValueChanged: (HandlerScope, String) -> Unit,
): TextInputModel = TextInputModel(state) { onUpdate(this, state.readNonReactive().content) }

/** How a text field looks. */
data class TextInputStyle(val large: Boolean = false) {
  /** The field's colours in each of its states: the theme's. */
  val colors: TextInputColors
    get() = fleet.compose.theme.Theme().let { theme ->
      val normal = TextInputColors.StateColors(
        theme[fleet.compose.theme.keys.ThemeKeys.islandBackground],
        theme[fleet.compose.theme.keys.ThemeKeys.border],
        theme[fleet.compose.theme.keys.ThemeKeys.textPrimary],
      )
      TextInputColors(default = normal, focused = normal, hovered = normal, disabled = normal)
    }

  /** The same style in one line or several ([multiline]); the stand-in draws none of it. */
  fun copy(
    colors: TextInputColors,
    contentPadding: androidx.compose.foundation.layout.PaddingValues,
    multiline: Boolean,
    minHeight: androidx.compose.ui.unit.Dp,
  ): TextInputStyle = this

  /** The same style in [shape]; the stand-in draws no shapes. */
  fun copy(shape: androidx.compose.ui.graphics.Shape): TextInputStyle = this

  /** The same style with other colours, sizes, paddings or text style; the stand-in draws none of them. */
  fun copy(
    colors: TextInputColors? = null,
    shape: androidx.compose.ui.graphics.Shape? = null,
    inputSize: androidx.compose.ui.unit.Dp? = null,
    insets: androidx.compose.foundation.layout.PaddingValues? = null,
    padding: androidx.compose.foundation.layout.PaddingValues? = null,
    contentPadding: androidx.compose.foundation.layout.PaddingValues? = null,
    minHeight: androidx.compose.ui.unit.Dp? = null,
    singleLineMinHeight: androidx.compose.ui.unit.Dp? = null,
    textStyle: TextInputTextStyle? = null,
  ): TextInputStyle = this
}

/** A field drawn inside another control. */
fun ElnoviaContext.innerTextInputStyle(): TextInputStyle = TextInputStyle()

/** A field showing that its text is wrong. */
fun ElnoviaContext.errorTextInputStyle(): TextInputStyle = TextInputStyle()

/** A field that starts with [initialText], its text kept by the view; [onValueChange] gets the text (here: where Enter is pressed). */
fun ElnoviaContext.textInputModel(initialText: String, onValueChange: (String) -> Unit): TextInputModel {
  val state = state { TextInputData(initialText) }
  return TextInputModel(state) { onValueChange(state.readNonReactive().content) }
}

/** A field with [prefix] and [suffix] laid out before and after its text. */
fun ElnoviaContext.TextInput(model: TextInputModel, modifier: Modifier = Modifier, style: TextInputStyle, prefix: ElnoviaContext.() -> Unit, suffix: ElnoviaContext.() -> Unit) =
  layout("Row") {
    prefix()
    TextInput(model, modifier, null as String?)
    suffix()
  }

fun ElnoviaContext.largeTextInputStyle(): TextInputStyle = TextInputStyle(large = true)

/** The style of a plain field. */
fun ElnoviaContext.defaultTextInputStyle(): TextInputStyle = TextInputStyle()

/** A field with an icon before its text; recorded as any field. */
fun ElnoviaContext.TextInput(
  model: TextInputModel,
  leftIcon: fleet.compose.theme.ThemeKey<String>? = null,
  modifier: Modifier = Modifier,
  placeholder: String? = null,
  style: TextInputStyle = TextInputStyle(),
) = TextInput(model, modifier, placeholder)

/** A field that starts with [initialText] (all of it selected where [selectAll]); typing runs [onChange], Escape [onCancel], Enter [onCommit], each given the text. */
fun ElnoviaContext.textInputModel(
  initialText: String,
  selectAll: Boolean,
  onChange: (HandlerScope, String) -> Unit,
  onCancel: (HandlerScope, String) -> Unit,
  onCommit: (HandlerScope, String) -> Unit,
): TextInputModel {
  val state = state { TextInputData(initialText) }
  return TextInputModel(state) { onCommit(this, state.readNonReactive().content) }
}

/** A field whose text is kept in [text]; [onTextChanged] gets the text (here: where Enter is pressed). */
@JvmName("textInputModelOfText")
fun ElnoviaContext.textInputModel(text: StateCell<String>, onTextChanged: (HandlerScope, String) -> Unit): TextInputModel =
  TextInputModel(state { TextInputData(text.readNonReactive()) }) { onTextChanged(this, text.readNonReactive()) }

/** A field described to screen readers by [contentDescription]; recorded as any field. */
fun ElnoviaContext.TextInput(model: TextInputModel, modifier: Modifier, contentDescription: String?, style: TextInputStyle) =
  TextInput(model, modifier, null as String?)

/** A field that starts with [text], in one line or several ([mode]); [onValueChange] gets the text (here: where Enter is pressed). */
fun ElnoviaContext.textInputModel(text: String, mode: TextInputMode, onValueChange: (HandlerScope, String) -> Unit): TextInputModel {
  val state = state { TextInputData(text) }
  return TextInputModel(state) { onValueChange(this, state.readNonReactive().content) }
}

/** A field laid out with [modifier], in [style]; recorded as any field. */
fun ElnoviaContext.TextInput(model: TextInputModel, modifier: Modifier, style: TextInputStyle) = TextInput(model, modifier, null as String?)
