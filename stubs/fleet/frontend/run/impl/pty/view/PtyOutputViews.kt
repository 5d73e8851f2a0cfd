// Stand-in for the host's terminal view: the text of a pseudo-terminal's output in a view (recorded, not drawn).
package fleet.frontend.run.impl.pty.view

import com.jetbrains.rhizomedb.Entity
import elnovia.ElnoviaContext
import fleet.frontend.run.api.pty.PtyOutputSubscription

@Suppress("UNUSED_PARAMETER")
fun ElnoviaContext.ptyOutputView(subscriber: Entity, session: PtyOutputSubscription, key: String, params: PtyOutputRenderParams) =
  layout("PtyOutput", session.ptyOutput.id)
