/*
 * Supplies the patched AI snippet theme for whichever ElnoviaContext it is invoked with.
 */
package fleet.ai.frontend.view

import fleet.compose.theme.Theme

import elnovia.ElnoviaContext

private object PatchedSnippetThemeProvider : (ElnoviaContext) -> Theme {
  override fun invoke(memo: ElnoviaContext): Theme =
    memo.patchedAiSnippetTheme()
}
