package fleet.frontend.settings.entity

import com.jetbrains.rhizomedb.Attributes
import com.jetbrains.rhizomedb.Entity
import com.jetbrains.rhizomedb.EntityType
import kotlinx.coroutines.flow.MutableStateFlow

data class SettingsTabEntity(override val eid: Int) : Entity {
  val navigationCommands: MutableStateFlow<SettingsNavigationCommand> by NavigationCommandsAttr

  companion object : EntityType<SettingsTabEntity>(SettingsTabEntity::class, ::SettingsTabEntity) {
    /**
     * Transient, so the flow is held only in memory. Being required, every tab entity must carry
     * one.
     */
    val NavigationCommandsAttr: Attributes<SettingsTabEntity>.Required<MutableStateFlow<SettingsNavigationCommand>> =
      requiredTransient<MutableStateFlow<SettingsNavigationCommand>>("navigationCommands")
  }
}
