// Stand-in for the host's inline completion source (fleet.frontend.code.inlineCompletion.InlineCompletionContributor).
package fleet.frontend.code.inlineCompletion

import fleet.common.document.EditorEntity
import fleet.common.document.LocalAnchor
import fleet.util.openmap.BoundedOpenMap

interface InlineCompletionContributor {
  suspend fun complete(editor: EditorEntity, invocationAnchorId: LocalAnchor): InlineCompletionSuggestion?

  fun updateSuggestion(editor: EditorEntity, invocationAnchorId: LocalAnchor, suggestion: InlineCompletionSuggestion): InlineCompletionSuggestion?

  fun report(event: InlineCompletionEventType, meta: BoundedOpenMap<InlineCompletionContributor, Any>?)
}
