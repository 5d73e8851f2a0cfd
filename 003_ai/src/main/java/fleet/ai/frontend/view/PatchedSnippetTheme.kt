package fleet.ai.frontend.view

import fleet.compose.theme.Theme

import elnovia.ElnoviaContext

/**
 * Delegates to patchedAiSnippetTheme within the same Elnovia context.
 */
private fun ElnoviaContext.PatchedSnippetTheme(): Theme {
return patchedAiSnippetTheme()
}
