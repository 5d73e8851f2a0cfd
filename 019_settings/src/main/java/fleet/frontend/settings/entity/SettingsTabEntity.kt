/*
 * Defines the settings tab entity, whose required navigationCommands attribute holds a
 * MutableStateFlow of navigation commands. Callers move the tab with navigateTo, which replaces
 * the command with one whose id is one higher. updateSettingsDescriptors starts a worker that
 * keeps a schema descriptor entity for each of three location sets, rebuilding it whenever the
 * settings or the language keys change. settingsLocations maps a file address to one of those same
 * sets. The file also registers two actions: one opens the frontend settings file, and the other
 * toggles the Windows shell extension.
 */
package fleet.frontend.settings.entity

import com.jetbrains.rhizomedb.Attributes
import com.jetbrains.rhizomedb.Entity
import com.jetbrains.rhizomedb.EntityType
import com.jetbrains.rhizomedb.entity
import elnovia.model.ActionId
import elnovia.model.ActionRegistrar
import elnovia.model.FleetActionIds
import fleet.api.FileAddress
import fleet.api.startsWith
import fleet.common.fs.SharedWorkspaceRootEntity
import fleet.common.language.lookupUniqueMediaTypes
import fleet.common.settings.SettingsLocation
import fleet.frontend.actions.FleetDataKeys
import fleet.frontend.actions.allowSupervisor
import fleet.frontend.applicationIfAny
import fleet.frontend.layout.ShowOpts
import fleet.frontend.navigation.navigate
import fleet.frontend.settings.SettingsGroup
import fleet.frontend.settings.getOrCreateFrontendSettingsFile
import fleet.frontend.settings.layout.toggleWindowsShellExtension
import fleet.frontend.settings.schema.SettingsDescriptorByLocationsEntity
import fleet.frontend.settings.schema.settingsDescriptor
import fleet.frontend.settings.settingsByLocation
import fleet.kernel.change
import fleet.kernel.plugins.ContributionScope
import fleet.kernel.plugins.worker
import fleet.kernel.rete.collect
import fleet.kernel.rete.product
import fleet.kernel.rete.query
import fleet.schema.common.api.internal.DescriptorHolder
import fleet.util.Os
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

data class SettingsTabEntity(override val eid: Int) : Entity {
  /**
   * The attribute is required, so every SettingsTabEntity must be created with a flow, as
   * createSettingsTab does.
   */
  val navigationCommands: MutableStateFlow<SettingsNavigationCommand> by NavigationCommandsAttr

  companion object : EntityType<SettingsTabEntity>(SettingsTabEntity::class, ::SettingsTabEntity) {
    val NavigationCommandsAttr: Attributes<SettingsTabEntity>.Required<MutableStateFlow<SettingsNavigationCommand>> =
      requiredTransient<MutableStateFlow<SettingsNavigationCommand>>("navigationCommands")
  }
}

internal fun SettingsTabEntity.navigateTo(
  settingsLocation: SettingsLocation?,
  settingsGroup: SettingsGroup? = null,
  settingsKey: String? = null,
) {
  // Each call raises the id by one, for example from 0 to 1, so two navigations to the same place
  // still produce different commands.
  this.navigationCommands.update { command ->
    val latestCommand = command.id + 1
    // Branch order matters. A null location gives Empty whatever else is passed. A key wins over a
    // group, so (PROJECT, group, "k") becomes SettingsKeyInTab. The last branch is reached only
    // when the key is null and the group is not.
    when {
      settingsLocation == null -> SettingsNavigationCommand.Empty(latestCommand)
      settingsGroup == null && settingsKey == null -> SettingsNavigationCommand.Tab(settingsLocation, latestCommand)
      settingsKey != null -> SettingsNavigationCommand.SettingsKeyInTab(settingsLocation, settingsKey, latestCommand)
      else -> SettingsNavigationCommand.GroupInTab(settingsLocation, settingsGroup, latestCommand)
    }
  }
}

/**
 * The first command gets id 0 (Empty(0) by default), so the first navigateTo produces id 1.
 */
internal suspend fun createSettingsTab(commandBuilder: (Long) -> SettingsNavigationCommand = { SettingsNavigationCommand.Empty(it) }): SettingsTabEntity {
  return change {
    SettingsTabEntity.new {
      it[SettingsTabEntity.NavigationCommandsAttr] = MutableStateFlow(commandBuilder(0))
    }
  }
}

/**
 * These are exactly the three sets that settingsLocations can return, so every file maps to one
 * maintained descriptor.
 */
private val settingsLocationsVariants = listOf(
  setOf(SettingsLocation.PROJECT),
  setOf(SettingsLocation.LOCAL, SettingsLocation.HOST),
  setOf(SettingsLocation.HOST),
)

// Keeps one schema descriptor entity per locations variant in sync with the known settings and language keys.
fun ContributionScope.updateSettingsDescriptors() {
  worker("update settings descriptors") {
    for (locations in settingsLocationsVariants) {
      // Each variant runs in its own coroutine, so the three descriptors update independently.
      launch {
        // Looks up the descriptor entity by its location set, or creates one holding an empty
        // DescriptorHolder if none exists yet.
        val entity = entity(SettingsDescriptorByLocationsEntity.locations, locations)
                     ?: change {
                       SettingsDescriptorByLocationsEntity.new {
                         it[SettingsDescriptorByLocationsEntity.locations] = locations
                         it[SettingsDescriptorByLocationsEntity.descriptor] = DescriptorHolder()
                       }
                     }
        // The product re-emits whenever either query changes. Language keys are sorted and
        // deduplicated first, so the descriptor input does not depend on lookup order.
        query { settingsByLocation(locations) }.product(query {
          lookupUniqueMediaTypes().mapNotNull { it.settingsContextKey }.sorted().distinct()
        }).collect { (settings, languages) ->
          val descriptor = settingsDescriptor(settings, languages)
          // Each rebuilt descriptor is stored in a new holder in its own change.
          change {
            entity[SettingsDescriptorByLocationsEntity.descriptor] =
              DescriptorHolder(descriptor)
          }
        }
      }
    }
  }
}

fun FileAddress.settingsLocations(): Set<SettingsLocation> {
  // The workspace check comes first, so a local file under a shared workspace root gets only
  // PROJECT. When no application is present, both host comparisons are false unless hostId is
  // null, and the result falls to HOST.
  return if (SharedWorkspaceRootEntity.all().any { startsWith(it.dirAddress) }) {
    setOf(SettingsLocation.PROJECT)
  } else if ((applicationIfAny())?.localServicesHostId == hostId || hostId == (applicationIfAny())?.hostId) {
    setOf(SettingsLocation.LOCAL, SettingsLocation.HOST)
  }
  else {
    setOf(SettingsLocation.HOST)
  }
}

internal fun ActionRegistrar.editSettingsFileAction() =
  action(
    FleetActionIds.EditSettingsFile.id,
    "Edit Settings JSON File…",
    builder = {
      nameAliases(
        "Edit Settings File…",
        "Edit Preferences File…"
      )

      val window = required(FleetDataKeys.window)
      allowSupervisor()
      callback {
        // The callback launches a coroutine that fetches or creates the frontend settings file,
        // then navigates to it as a preview that contributes to recent files, with the required
        // window's value as the replace option.
        coroutineScope.launch {
          navigate(
            address = getOrCreateFrontendSettingsFile(),
            null,
            options = ShowOpts(
              preview = true,
              replace = window.value,
              contributeToRecent = true))
        }
      }
    })

internal fun ActionRegistrar.toggleWindowsShellExtensionAction() =
  action(
    ActionId("shell-extension/toggle"),
    "Toggle Open with Fleet in Windows Explorer",
    builder = {
      allowSupervisor()
      dynamic {
        // The OS is checked on each dynamic update. On Windows the action gets a callback, and on
        // any other OS it is hidden.
        when (Os.INSTANCE.type) {
          Os.Type.Windows -> callback {
            coroutineScope.launch {
              toggleWindowsShellExtension()
            }
          }
          else -> setHidden(true)
        }
      }
    })
