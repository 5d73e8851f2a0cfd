/*
 * Renders a run of adjacent persistent-progress chunks in a chat message as one progress snippet.
 * Each chunk in the run calls renderPersistentProgress, but only the run's first chunk draws
 * anything, so the group appears once. The snippet's title and main indicator come from the run's
 * last chunk. A list of per-step items is added only when the run holds two or more chunks.
 * Indicator choice depends on whether the run ends the message and whether generation is still
 * going.
 */
package fleet.ai.frontend.view

import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import fleet.ai.frontend.api.internal.ChatMessageChunk
import fleet.ai.frontend.api.internal.ChatMessageChunk.Function.PersistentProgress
import fleet.ai.frontend.api.internal.ChatMessageChunk.Function.PersistentProgress.PersistentProgressType
import fleet.compose.theme.components.snippets.ProgressSnippet
import fleet.compose.theme.components.snippets.ProgressSnippetIndicatorType
import fleet.compose.theme.components.snippets.ProgressSnippetListItem
import elnovia.ElnoviaContext

@Composable
fun ElnoviaContext.renderPersistentProgress(
  chunk: PersistentProgress,
  chunkPosition: Int,
  fullMessageContent: List<ChatMessageChunk>,
  isGenerating: Boolean
) {
  val progressChunks = fullMessageContent.findConsecutiveProgressChunks(chunkPosition)
  // Only valid when chunkPosition is the run's first index, which is the only case that renders.
  // Example: size 5, progress at 2..4, position 2 gives 2+3-1 = 4 = lastIndex.
  val isLastChunk = chunkPosition + progressChunks.size - 1 == fullMessageContent.lastIndex
  if (progressChunks.indexOf(chunk) == 0) {
    val lastProgressChunk = progressChunks.last()
    ProgressSnippet(
      indicatorType = lastProgressChunk.progressSnippetIndicatorType(isLastChunk, isGenerating),
      title = lastProgressChunk.text.trim(),
      secondaryTitle = null,
      items = null,
      listItems = if (progressChunks.size > 1) progressChunks.mapIndexed { index, progressChunk ->
        ProgressSnippetListItem(
          text = progressChunk.text,
          title = progressChunk.text.trim(),
          indicatorType = progressChunk.progressSnippetSimpleIndicatorType(
            isLastChunk = index == progressChunks.size - 1 && isLastChunk,
            isGenerating = isGenerating
          )
        )
      } else null
    )
    // An 8 dp gap is left only when other chunks follow the run.
    if (!isLastChunk) {
      Spacer(modifier = Modifier.height(8.dp))
    }
  }
}

@Composable
private fun PersistentProgress.progressSnippetIndicatorType(
  isLastChunk: Boolean,
  isGenerating: Boolean
): ProgressSnippetIndicatorType = when {
  // A finished step at the very end stays in its active state while generation continues. An
  // unfinished step followed by other chunks is shown as an error.
  finished && !(isLastChunk && isGenerating) -> ProgressSnippetIndicatorType.Done
  !finished && !isLastChunk -> ProgressSnippetIndicatorType.Error
  progressType == PersistentProgressType.Searching -> ProgressSnippetIndicatorType.Searching
  progressType == PersistentProgressType.Creating -> ProgressSnippetIndicatorType.Creating
  else -> ProgressSnippetIndicatorType.Loading
}

/**
 * Same rules as the main indicator, but with no Searching or Creating states, so list items only
 * show Done, Error or Loading.
 */
@Composable
private fun PersistentProgress.progressSnippetSimpleIndicatorType(
  isLastChunk: Boolean,
  isGenerating: Boolean
): ProgressSnippetIndicatorType = when {
  finished && !(isLastChunk && isGenerating) -> ProgressSnippetIndicatorType.Done
  !finished && !isLastChunk -> ProgressSnippetIndicatorType.Error
  else -> ProgressSnippetIndicatorType.Loading
}

private fun List<ChatMessageChunk>.findConsecutiveProgressChunks(chunkPosition: Int): List<PersistentProgress> {
  // The chunk at chunkPosition must be a PersistentProgress, or the cast throws.
  val attachedChunks = mutableListOf(this[chunkPosition] as PersistentProgress)

  for (i in chunkPosition - 1 downTo 0) {
    val chunk = this[i]
    if (chunk is PersistentProgress) {
      // Inserting at index 0 while walking backwards keeps the message order.
      attachedChunks.add(0, chunk)
    }
    else {
      break
    }
  }

  for (i in chunkPosition + 1 until size) {
    val chunk = this[i]
    if (chunk is PersistentProgress) {
      attachedChunks.add(chunk)
    }
    else {
      break
    }
  }
  return attachedChunks
}
