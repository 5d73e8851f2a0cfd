// Stand-in for the host's language support (fleet.frontend.lang.DocumentSyntaxEntity): one syntax of a document, the container of its tree.
package fleet.frontend.lang

import andel.editor.DocumentComponentKey
import com.jetbrains.rhizomedb.EID
import com.jetbrains.rhizomedb.EntityType
import fleet.common.document.DocumentComponentEntity

data class DocumentSyntaxEntity(override val eid: EID) : DocumentComponentEntity {
  companion object : EntityType<DocumentSyntaxEntity>(DocumentSyntaxEntity::class, ::DocumentSyntaxEntity, DocumentComponentEntity) {
    val astAttr = requiredTransient<ASTContainer>("ast")
    val syntaxKeyAttr = requiredTransient<DocumentComponentKey<*>>("syntaxKey")
  }
}
