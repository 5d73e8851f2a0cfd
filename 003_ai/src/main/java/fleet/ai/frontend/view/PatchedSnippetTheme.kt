package fleet.ai.frontend.view

import androidx.compose.ui.graphics.Color
import fleet.compose.theme.Theme
import fleet.compose.theme.keys.ThemeKeys
import fleet.compose.theme.theme

import elnovia.ElnoviaContext

/**
 * Delegates to patchedAiSnippetTheme within the same Elnovia context.
 */
private fun ElnoviaContext.PatchedSnippetTheme(): Theme {
return patchedAiSnippetTheme()
}

/**
 * The theme of code snippets in the chat: their editor paints no current line and no island of
 * its own.
 */
internal fun ElnoviaContext.patchedAiSnippetTheme(): Theme = theme.patch(
  ThemeKeys.editorCurrentLineBackgroundDefault to Color.Unspecified,
  ThemeKeys.editorCurrentLineBackgroundFocused to Color.Unspecified,
  ThemeKeys.islandBackground to Color.Unspecified,
)
