/*
 * Lays out the conversion toolbar as one horizontal row and hands the buttons to
 * AiCodeConversionToolbarRow. The row's width follows the content size measured in the shared
 * scroll state. While no size has been measured, the row has no width constraint. The row also
 * adds review navigation actions and its own focus traversal scope. Every constructor value except
 * the scroll state goes straight through to the row content.
 */
package fleet.ai.frontend.editor

import andel.text.TextRange
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import fleet.ai.frontend.api.internal.AiReports
import fleet.common.document.EditorEntity
import fleet.compose.foundation.focusTraversalScope
import fleet.compose.theme.components.ButtonStyle
import fleet.frontend.editor.components.EntityBasedInterline
import fleet.kernel.plugins.PluginScope
import fleet.util.UID
import elnovia.ElnoviaContext
import elnovia.ui.core.ScrollState

/**
 * The scroll state is kept as a MutableState, so each invocation reads its current value instead
 * of the value it had at construction.
 */
internal class AiCodeConversionScrollToolbar(private val scrollState: MutableState<ScrollState>, private val aiCodeConversionInterlineEntity: AiCodeConversionInterlineEntity, private val defaultCursorModifier: Modifier, private val toLanguage: String, private val pluginScope: PluginScope, private val reporter: AiReports.AiCodeConversion, private val session: UID, private val fromLanguage: String, private val editor: EditorEntity, private val selectionToRewrite: TextRange, private val undoGroup: AiUndoGroupKey, private val style: ButtonStyle, private val interline: EntityBasedInterline, private val lineHeight: Dp) : (ElnoviaContext) -> Unit {
  override fun invoke(context: ElnoviaContext) {
    // The toolbar takes the scrolled content's width once it is known
    val widthModifier: Modifier = scrollState.value.contentSize?.let { Modifier.width(it.width) } ?: Modifier
    // Modifier order matters: the size comes first, then 2dp horizontal and 4dp vertical padding
    // inside that size, then navigation actions and the focus scope. disableScrolling keeps the
    // row from scrolling by itself.
    context.Row(modifier = widthModifier.fillMaxHeight().padding(horizontal = 2.dp, vertical = 4.dp).then( reviewNavigationActions()).focusTraversalScope(), verticalAlignment = Alignment.CenterVertically, disableScrolling = true, content = AiCodeConversionToolbarRow(aiCodeConversionInterlineEntity = aiCodeConversionInterlineEntity, defaultCursorModifier = defaultCursorModifier, toLanguage = toLanguage, pluginScope = pluginScope, reporter = reporter, session = session, fromLanguage = fromLanguage, editor = editor, selectionToRewrite = selectionToRewrite, undoGroup = undoGroup, style = style, interline = interline, lineHeight = lineHeight))
  }
}
