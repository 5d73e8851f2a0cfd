/*
 * An entity with no attributes, declared through `DurableEntityType`, unlike the dialog request
 * entity; the provider registers it beside that entity.
 */
package fleet.plugins.smartMode.frontend.impl

import com.jetbrains.rhizomedb.EID
import com.jetbrains.rhizomedb.Entity

import fleet.kernel.DurableEntityType

data class OpenSmartModeShown(override val eid: EID) : Entity {
  companion object : DurableEntityType<OpenSmartModeShown>(OpenSmartModeShown::class, ::OpenSmartModeShown)
}
