// Stand-in for the host editor's document (andel.editor.Document): its text, add-ons and meta data.
package andel.editor

import andel.text.Text
import fleet.util.openmap.BoundedOpenMap

interface Document {
  val text: Text
  val components: DocumentComponents
  val meta: BoundedOpenMap<Document, Any>
}
