// Stand-in for the host editor's editable document (andel.editor.MutableDocument): keeps its text.
package andel.editor

import andel.text.Text
import fleet.util.openmap.BoundedOpenMap

class MutableDocument(
  override var text: Text,
  override var meta: BoundedOpenMap<Document, Any> = BoundedOpenMap.empty(),
) : Document {
  override val components: DocumentComponents = DocumentComponents()
}
