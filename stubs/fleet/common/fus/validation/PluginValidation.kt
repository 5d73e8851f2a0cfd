// Stand-in for the host's usage statistics: whether a value comes from a plug-in shipped by the program's maker.
package fleet.common.fus.validation

import com.jetbrains.rhizomedb.Entity
import fleet.dock.connectors.fus.ValidationRule

/** Whether [entity] was contributed by a plug-in shipped with the program: this host loads no other plug-ins. */
@Suppress("UnusedReceiverParameter", "UNUSED_PARAMETER")
fun ValidationRule.Companion.isFromJetbrainsPlugin(entity: Entity): Boolean = true
