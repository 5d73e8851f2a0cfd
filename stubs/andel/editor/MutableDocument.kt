// Stand-in for the host editor's editable document (andel.editor.MutableDocument): keeps its text.
package andel.editor

import andel.operation.Op
import andel.operation.Operation
import andel.text.Text
import fleet.util.openmap.BoundedOpenMap

open class MutableDocument(
  override var text: Text,
  override var meta: BoundedOpenMap<Document, Any> = BoundedOpenMap.empty(),
) : Document {
  override val components: DocumentComponents = DocumentComponents()

  /** Applies [operation], an edit of the whole current text. */
  open fun edit(operation: Operation) {
    // The empty edit (Operation.empty()) knows no length and changes nothing.
    if (operation.ops.isEmpty()) return
    val old = text.asString()
    val new = StringBuilder()
    var at = 0
    for (op in operation.ops) when (op) {
      is Op.Retain -> { new.append(old, at, at + op.len.toInt()); at += op.len.toInt() }
      is Op.Replace -> {
        require(old.startsWith(op.delete, at)) { "the edit removes \"${op.delete}\" at $at, which is not there" }
        new.append(op.insert); at += op.delete.length
      }
    }
    require(at == old.length) { "the edit is of a text of $at characters, not ${old.length}" }
    text = Text.fromString(new.toString())
  }
}
