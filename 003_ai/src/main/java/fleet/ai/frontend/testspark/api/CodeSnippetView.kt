package fleet.ai.frontend.testspark.api

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import fleet.api.workspace.document.LanguageId
import fleet.api.workspace.document.MediaType
import fleet.compose.theme.components.UiText
import fleet.compose.theme.text.NoriaParagraphStyle

import elnovia.ElnoviaContext

/**
 * Shows the generated test suite's [code] as read-only text, line by line; [exceedWidth] lets long lines run past the
 * chat's width instead of wrapping.
 */
@Composable
internal fun ElnoviaContext.CodeSnippetView(code: String, languageId: LanguageId?, mediaType: MediaType?, exceedWidth: Boolean = false) {
  UiText(code, Modifier, paragraphStyle = NoriaParagraphStyle.multiline)
}
