// Stand-in for the host's inline completion: whether a completion is shown in an editor now, and what a plug-in
// contributes to hold completions back in an editor (this host shows no inline completion).
package fleet.frontend.code.inlineCompletion

import com.jetbrains.rhizomedb.ChangeScope
import fleet.common.document.EditorEntity
import fleet.kernel.plugins.ContributionScope

/** Whether an inline completion is shown in the editor; this host shows none. */
fun EditorEntity.inlineCompletionIsVisible(): Boolean = false

/** Holds inline completions back in each editor for which [isSuppressed] is true. */
fun ContributionScope.inlineCompletionSuppressor(isSuppressed: (EditorEntity) -> Boolean) =
  contribute("inlineCompletionSuppressor", "suppressor", isSuppressed)

/** Takes back the inline completion shown in [editor], if there is one; this host shows none. */
fun ChangeScope.cancelInlineCompletionIfPresent(editor: EditorEntity) {}
