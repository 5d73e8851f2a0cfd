// Stand-in for the host's document markup (fleet.frontend.document): what a plug-in marks in a document; its types take this in.
package fleet.frontend.document

import com.jetbrains.rhizomedb.Entity
import com.jetbrains.rhizomedb.Mixin

interface DocumentMarkupEntity : Entity {
  companion object : Mixin<DocumentMarkupEntity>(DocumentMarkupEntity::class)
}
