// Stand-in for the host's document markup (fleet.frontend.document): what a plug-in marks in a document; its types take this in.
// The marks are intervals of the document on a [layer]; the stand-in draws none.
package fleet.frontend.document

import andel.editor.DocumentComponent
import andel.intervals.Intervals
import com.jetbrains.rhizomedb.ChangeScope
import com.jetbrains.rhizomedb.Entity
import com.jetbrains.rhizomedb.Mixin
import com.jetbrains.rhizomedb.get

interface DocumentMarkupEntity : Entity {
  val intervals: Intervals<Long, Any?>? get() = this[intervalsAttr]
  val gutterWidgets: Intervals<Long, Any?>? get() = this[gutterWidgetsAttr]
  val layer: Int? get() = this[layerAttr]
  val debugName: String? get() = this[debugNameAttr]

  /** Follows the document's edits; the stand-in's markup stays where it was set. */
  fun asComponent(changeScope: ChangeScope): DocumentComponent = object : DocumentComponent {}

  companion object : Mixin<DocumentMarkupEntity>(DocumentMarkupEntity::class) {
    val intervalsAttr = optionalTransient<Intervals<Long, Any?>>("intervals")
    val gutterWidgetsAttr = optionalTransient<Intervals<Long, Any?>>("gutterWidgets")
    val layerAttr = optionalTransient<Int>("layer")
    val debugNameAttr = optionalTransient<String>("debugName")
  }
}
