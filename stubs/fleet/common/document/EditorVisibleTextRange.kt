// Stand-in for the host's editor model: the text range an editor of a document shows on screen, kept by its view.
package fleet.common.document

import andel.text.TextRange
import com.jetbrains.rhizomedb.EID
import com.jetbrains.rhizomedb.Entity
import com.jetbrains.rhizomedb.EntityType
import com.jetbrains.rhizomedb.RefFlags

data class EditorVisibleTextRange(override val eid: EID) : Entity {
  val document: DocumentEntity by DocumentAttr
  val editor: EditorEntity by EditorAttr
  val visibleTextRange: TextRange by VisibleTextRangeAttr

  companion object : EntityType<EditorVisibleTextRange>(EditorVisibleTextRange::class, ::EditorVisibleTextRange) {
    val DocumentAttr = requiredRef<DocumentEntity>("document", RefFlags.CASCADE_DELETE_BY)
    val EditorAttr = requiredRef<EditorEntity>("editor", RefFlags.CASCADE_DELETE_BY)
    val VisibleTextRangeAttr = requiredTransient<TextRange>("visibleTextRange")
  }
}
