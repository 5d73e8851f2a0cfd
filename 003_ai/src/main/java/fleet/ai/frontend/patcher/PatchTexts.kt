/*
 * Packs a highlighter with its partially and fully applied patch texts.
 */
package fleet.ai.frontend.patcher

internal
val PatchTexts = fun(highlighter: AiPatchHighlighter) =
  Triple(highlighter, highlighter.patch.textWithPartiallyAppliedChunks, highlighter.patch.textWithAllChunksApplied)
