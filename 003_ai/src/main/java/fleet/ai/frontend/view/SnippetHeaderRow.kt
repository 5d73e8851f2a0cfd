package fleet.ai.frontend.view

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.width
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

import fleet.ai.common.ext.presentableLanguageName
import fleet.ai.frontend.api.internal.AiChatSnippetEntity
import fleet.compose.theme.components.UiText
import fleet.compose.theme.keys.ThemeKeys
import fleet.compose.theme.theme
import fleet.frontend.icons.IconKeys
import fleet.frontend.ui.components.ActionGhostButton

import elnovia.ElnoviaContext
import elnovia.memo
import elnovia.model.CommonTrigger

/**
 * Header row displaying the language label and remove button for a code snippet block.
 */
internal class SnippetHeaderRow(
  private val chatSnippetEntity: AiChatSnippetEntity,
) : (RowScope) -> Unit {
  /**
   * The cast throws ClassCastException if the given RowScope is not also a ElnoviaContext.
   */
  override fun invoke(SCOPE: RowScope) {
    // The row scope doubles as the rendering context.
    val context = SCOPE as ElnoviaContext
    // The language name is memoized in the context rather than recomputed on every call.
    val languageName = context.memo {
      chatSnippetEntity.document.presentableLanguageName
    }
    // With no known language, both the label and the spacer are skipped, leaving only the remove
    // button.
    if (languageName != null) {
      // weight(1F) lets the label fill the spare width, which pushes the button to the row's end.
      context.UiText(languageName, color = context.theme[ThemeKeys.textSecondary], modifier = with(SCOPE) { Modifier.weight(1F) })
      context.Spacer(Modifier.width(4.dp))
    }
    // Removing a snippet is wired to the Cancel trigger.
    context.ActionGhostButton(triggerName = CommonTrigger.Cancel,
                              iconKey = IconKeys.close,
                              text = "Remove Snippet")
  }
}
