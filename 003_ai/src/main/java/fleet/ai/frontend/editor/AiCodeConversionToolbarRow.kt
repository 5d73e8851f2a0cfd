/*
 * Fills the toolbar row from left to right with an indent gap, the conversion button, a
 * more-options button and a close button. Each button is wrapped in the default cursor modifier,
 * and a 4dp spacer sits between buttons. After the children are placed, the row updates the
 * interline height through the plugin scope. The constructor only holds values that these buttons
 * and the height update use.
 */
package fleet.ai.frontend.editor

import andel.text.TextRange
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.width
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import fleet.ai.frontend.api.internal.AiReports
import fleet.common.document.EditorEntity
import fleet.compose.theme.components.ButtonStyle
import fleet.frontend.editor.components.EntityBasedInterline
import fleet.kernel.plugins.PluginScope
import fleet.util.UID
import elnovia.ui.withModifier

internal class AiCodeConversionToolbarRow(private val aiCodeConversionInterlineEntity: AiCodeConversionInterlineEntity, private val defaultCursorModifier: Modifier, private val toLanguage: String, private val pluginScope: PluginScope, private val reporter: AiReports.AiCodeConversion, private val session: UID, private val fromLanguage: String, private val editor: EditorEntity, private val selectionToRewrite: TextRange, private val undoGroup: AiUndoGroupKey, private val style: ButtonStyle, private val interline: EntityBasedInterline, private val lineHeight: Dp) : (RowScope) -> Unit {
  override fun invoke(rowScope: RowScope) {
    // The gap is sized by the interline entity's indent, so the buttons start at that offset.
    rowScope.IndentGap(aiCodeConversionInterlineEntity.indent)
    // Only this button gets the undo group. The more-options button shares the editor and
    // selection, and the close button gets neither.
    rowScope.withModifier(defaultCursorModifier, AiCodeConversionButton(toLanguage = toLanguage, pluginScope = pluginScope, reporter = reporter, session = session, fromLanguage = fromLanguage, editor = editor, aiCodeConversionInterlineEntity = aiCodeConversionInterlineEntity, selectionToRewrite = selectionToRewrite, undoGroup = undoGroup))
    rowScope.Spacer(Modifier.width(4.dp))
    rowScope.withModifier(defaultCursorModifier, aiCodeConversionMoreButton(style = style, pluginScope = pluginScope, aiCodeConversionInterlineEntity = aiCodeConversionInterlineEntity, editor = editor, selectionToRewrite = selectionToRewrite, reporter = reporter, session = session, fromLanguage = fromLanguage, toLanguage = toLanguage))
    rowScope.Spacer(Modifier.width(4.dp))
    rowScope.withModifier(defaultCursorModifier, AiCodeConversionCloseButton(buttonStyle = style, reporter = reporter, session = session, fromLanguage = fromLanguage, toLanguage = toLanguage, pluginScope = pluginScope, aiCodeConversionInterlineEntity = aiCodeConversionInterlineEntity))
    // This runs after all buttons are added and passes the fixed ratio with the editor line height
    // to set the interline's height.
    rowScope.updateInterlineHeight(pluginScope = pluginScope, interline = interline, heightRatio = 146L, lineHeight = lineHeight)
  }
}
