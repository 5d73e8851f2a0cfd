/*
 * Creates an editor for the current user on a document inside a change scope, unless the document
 * no longer exists or already has one.
 */
package fleet.ai.frontend.view

import com.jetbrains.rhizomedb.ChangeScope
import com.jetbrains.rhizomedb.exists

import fleet.common.document.DocumentEntity
import fleet.common.document.editors
import fleet.frontend.editor.createEditor
import fleet.frontend.user.currentUser

private class CreateEditorIfMissing(private val document: DocumentEntity) : (ChangeScope) -> Unit {
  override fun invoke(changeAsync: ChangeScope) {
    // Only editors owned by the current user count, so editors of other users do not stop
    // creation.
    if (document.exists() && document.editors.none { it.user == currentUser() }) {
      changeAsync.createEditor(document, emptyList())
    }
  }
}
