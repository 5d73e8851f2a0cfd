// Stand-in for the host's terminal: a terminal tab, following the output of its pseudo-terminal.
package fleet.frontend.run.impl.terminal

import com.jetbrains.rhizomedb.EID
import com.jetbrains.rhizomedb.Entity
import com.jetbrains.rhizomedb.EntityType
import com.jetbrains.rhizomedb.get
import fleet.common.run.api.output.PtyOutputSubscriberEntity
import fleet.navigation.common.api.PtyOutput

data class TerminalTabEntity(override val eid: EID) : PtyOutputSubscriberEntity {
  val ptyOutputEntity: PtyOutputEntity get() = PtyOutputEntity(this[ptyOutputAttr])

  companion object : EntityType<TerminalTabEntity>(TerminalTabEntity::class, ::TerminalTabEntity) {
    val ptyOutputAttr = requiredValue("ptyOutput", PtyOutput.serializer())
  }

  /** The output of the tab's pseudo-terminal. */
  data class PtyOutputEntity(val ptyOutput: PtyOutput)
}
