// Stand-in for the host editor's document add-on that follows the document's edits (andel.editor.DocumentComponent).
package andel.editor

import andel.operation.Operation
import andel.text.Text

interface DocumentComponent {
  fun edit(before: Text, after: Text, edit: Operation) {}

  /** Called once the change that edited the document is done. */
  fun onCommit() {}
}
