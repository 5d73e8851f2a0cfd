// Stand-in for the host's terminal view: an overlay placed at an offset of the output's text, which may take the focus.
package fleet.frontend.run.impl.pty.view

import com.jetbrains.rhizomedb.Mixin
import kotlinx.serialization.builtins.serializer

interface PtyTextOverlayEntity : PtyOverlayEntity {
  companion object : Mixin<PtyTextOverlayEntity>(PtyTextOverlayEntity::class, PtyOverlayEntity) {
    val offsetAttr = requiredValue("offset", Long.serializer())
    val grabFocusAttr = requiredValue("grabFocus", Boolean.serializer())
  }
}
