/*
 * Fills a code snippet's header row with the document's language name, when one is known, followed
 * by a ghost close button labelled Remove Snippet that fires the Cancel trigger.
 */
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
import elnovia.memo
import elnovia.model.CommonTrigger

internal class CodeSnippetRowContent(
  private val chatSnippetEntity: AiChatSnippetEntity,
) : (RowScope) -> Unit {
  override fun invoke(row: RowScope) {
    with(row) {
      val languageName = memo {
        chatSnippetEntity.document.presentableLanguageName
      }
      // With no known language, both the text and the spacer are skipped, so only the button
      // shows.
      if (languageName != null) {
        // Weight 1f lets the name take the remaining width, which pushes the button to the row's
        // end.
        UiText(
          languageName,
          theme.get(ThemeKeys.textSecondary),
          modifier = Modifier.weight(1f),
        )
        Spacer(Modifier.width(4.dp))
      }
      ActionGhostButton(
        CommonTrigger.Cancel,
        IconKeys.close,
        "Remove Snippet",
      )
    }
  }
}
