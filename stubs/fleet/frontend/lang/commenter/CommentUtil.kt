// Stand-in for the host's language support: the commenter of the language at a range of an editor's document (the
// commenter contributed for the document's language).
package fleet.frontend.lang.commenter

import fleet.api.workspace.document.LanguageId
import fleet.common.document.EditorEntity
import fleet.common.document.getLanguageId
import fleet.kernel.plugins.ContributionRegistry

object CommentUtil {
  fun findCommenter(editor: EditorEntity, from: Long, to: Long): Pair<Commenter<*>, LanguageId>? {
    val languageId = editor.document.getLanguageId() ?: return null
    val commenter = ContributionRegistry.all("commenter").lastOrNull { it.name == languageId.name }?.value as? Commenter<*> ?: return null
    return commenter to languageId
  }
}
