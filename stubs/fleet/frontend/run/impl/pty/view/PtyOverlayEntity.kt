// Stand-in for the host's terminal view: something drawn over the output of a pseudo-terminal, held by the entity that shows the output.
package fleet.frontend.run.impl.pty.view

import com.jetbrains.rhizomedb.Entity
import com.jetbrains.rhizomedb.Mixin

interface PtyOverlayEntity : Entity {
  companion object : Mixin<PtyOverlayEntity>(PtyOverlayEntity::class) {
    val outputHolderAttr = requiredRef<Entity>("outputHolder")
  }
}
