/*
 * Diffs the partially applied patch text against the fully applied one, turns the right-side
 * fragments into markup intervals, and commits one change that refreshes the highlighter's diff,
 * gutter and markup entities.
 */
package fleet.ai.frontend.patcher

import andel.intervals.Intervals
import andel.text.Text
import fleet.diff.common.buildSideBySideDiff
import fleet.kernel.change
import fleet.kernel.plugins.PluginScope
import elnovia.model.components.editor.TextAttributesKey

internal
suspend fun PluginScope.applyChatPatchHighlight(patch: Triple<AiPatchHighlighter, Text, Text>) {
  val (highlighter, partialText, wholeText) = patch
  // partialText is the left side and wholeText the right side of the diff.
  val diff = buildSideBySideDiff(partialText, wholeText)
  val patcherMarkupIntervals: Intervals<Long, TextAttributesKey> =
    diff.queryRight(partialText, wholeText)
      .map(FragmentToMarkupInterval)
      .asIterable()
      .let(Intervals.droppingCollapsed<TextAttributesKey>()::fromIntervals)
  change(PatchHighlightUpdate(highlighter, wholeText, partialText, diff, this, patcherMarkupIntervals))
}
