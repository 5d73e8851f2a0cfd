// Stand-in for the host's inline completion: the contributors a plug-in hands in, and a request to complete in an editor
// (this host shows no inline completion, so a request asks nothing).
package fleet.frontend.code.inlineCompletion

import com.jetbrains.rhizomedb.ChangeScope
import fleet.common.document.EditorEntity
import fleet.kernel.plugins.ContributionScope

/** Hands [contributor] to the inline completion. */
fun ContributionScope.inlineCompletionContributor(contributor: InlineCompletionContributor) =
  contribute("inlineCompletionContributor", contributor::class.simpleName ?: "contributor", contributor)

/** Asks for an inline completion at the caret of [editor]; this host shows none. */
fun ChangeScope.triggerInlineCompletion(editor: EditorEntity) {}
