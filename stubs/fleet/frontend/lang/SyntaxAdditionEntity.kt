// Stand-in for the host's language support (fleet.frontend.lang.SyntaxAdditionEntity): what a plug-in adds to one syntax of a document (a highlighter of its nodes).
package fleet.frontend.lang

import com.jetbrains.rhizomedb.EID
import com.jetbrains.rhizomedb.Entity
import com.jetbrains.rhizomedb.EntityType
import com.jetbrains.rhizomedb.RefFlags
import elnovia.model.components.editor.TextAttributesKey
import fleet.com.jetbrains.lang.syntax.SyntaxNode

data class SyntaxAdditionEntity(override val eid: EID) : Entity {
  companion object : EntityType<SyntaxAdditionEntity>(SyntaxAdditionEntity::class, ::SyntaxAdditionEntity) {
    val keyAttr = requiredTransient<SyntaxAdditionKey>("key")
    /** Deleting the syntax deletes what was added to it. */
    val documentSyntaxAttr = requiredRef<DocumentSyntaxEntity>("documentSyntax", RefFlags.CASCADE_DELETE_BY)
    val priorityAttr = requiredTransient<Int>("priority")
    val nodeHighlighterAttr = requiredTransient<(SyntaxNode) -> TextAttributesKey?>("nodeHighlighter")
  }
}
