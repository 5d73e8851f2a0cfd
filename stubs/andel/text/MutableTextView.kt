// Stand-in for the host editor's text: a view of a text that edits change, to read the edited text back.
package andel.text

import andel.operation.Operation
import andel.operation.Op

class MutableTextView(private var current: Text) {
  private val view: TextView get() = current.view()

  fun edit(operation: Operation) {
    val old = current.asString()
    val new = StringBuilder()
    var at = 0
    for (op in operation.ops) when (op) {
      is Op.Retain -> { new.append(old, at, at + op.len.toInt()); at += op.len.toInt() }
      is Op.Replace -> { new.append(op.insert); at += op.delete.length }
    }
    new.append(old, at, old.length)
    current = Text.fromString(new.toString())
  }

  fun deleteOperation(from: Int, to: Int): Operation = view.deleteOperation(from, to)

  fun replaceOperation(from: Int, to: Int, replacement: String): Operation = view.replaceOperation(from, to, replacement)

  fun text(): Text = current
}
