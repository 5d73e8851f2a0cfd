package fleet.ssh.frontend.components

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import elnovia.ElnoviaContext
import fleet.compose.theme.components.UiText

/** The fields of a form, one below the other. */
internal fun ElnoviaContext.Form(modifier: Modifier = Modifier, content: ColumnScope.() -> Unit) {
  Column(modifier = modifier, verticalArrangement = Arrangement.spacedBy(16.dp)) {
    FormColumnContent(content)(this)
  }
}

/** One field of a form: its [label] above its input. */
internal fun ElnoviaContext.FormElement(label: String, modifier: Modifier = Modifier, content: ElnoviaContext.() -> Unit) {
  Column(modifier = modifier, verticalArrangement = Arrangement.spacedBy(4.dp)) {
    UiText(label)
    content()
  }
}
