package fleet.frontend.settings.entity

import elnovia.ElnoviaContext
import fleet.compose.theme.components.Button

/**
 * A button whose label is its [content] and whose click runs [onClick].
 */
internal fun ElnoviaContext.RemoteTextButton(onClick: () -> Unit, content: ElnoviaContext.() -> Unit) {
  Button(onClick = onClick) { content() }
}
