package fleet.ssh.frontend.components

import androidx.compose.foundation.layout.Row
import androidx.compose.ui.Modifier
import elnovia.ElnoviaContext
import elnovia.ui.components.TextInput as UiTextInput
import elnovia.ui.components.TextInputModel
import fleet.compose.theme.components.UiText
import fleet.frontend.localPluginScope

/** A text field of a form, showing [placeholder] while empty. */
internal fun ElnoviaContext.TextInput(value: TextInputModel, placeholder: String? = null, modifier: Modifier = Modifier) {
  UiTextInput(value, modifier, placeholder)
}

/** The port field; while its text is no port, it says so. */
internal fun ElnoviaContext.PortInput(value: TextInputModel, placeholder: String? = null, isValid: Boolean) {
  TextInput(value, placeholder)
  if (!isValid) UiText("Invalid port")
}

/** A field for a file's path, with a button that picks the file. */
internal fun ElnoviaContext.FileInput(value: TextInputModel, placeholder: String? = null) {
  val pluginScope = getCurrent(localPluginScope)
  Row {
    TextInput(value, placeholder)
    FileInputContent(pluginScope, value)(this)
  }
}

/** The link that shows the form's optional fields, or hides them again. */
internal fun ElnoviaContext.ShowMore(isVisible: Boolean, onChange: (Boolean) -> Unit) {
  layout("Link", if (isVisible) "Show less" else "Show more", { onChange(!isVisible) })
}
