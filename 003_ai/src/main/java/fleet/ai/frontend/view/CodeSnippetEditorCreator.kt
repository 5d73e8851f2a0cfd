/*
 * Inside a change scope, gives the current user an editor for a snippet document, but only if the
 * document still exists and none of its editors belongs to that user.
 */
package fleet.ai.frontend.view

import com.jetbrains.rhizomedb.ChangeScope
import com.jetbrains.rhizomedb.exists
import fleet.common.document.DocumentEntity
import fleet.common.document.editors
import fleet.frontend.editor.createEditor
import fleet.frontend.user.currentUser

internal class CodeSnippetEditorCreator(
  private val document: DocumentEntity,
) : (ChangeScope) -> Unit {

  override fun invoke(changeAsync: ChangeScope) {
    if (document.exists()) {
      val noEditorForUser = document.editors.none { it.user == currentUser() }
      if (noEditorForUser) {
        changeAsync.createEditor(document, emptyList())
      }
    }
  }
}
