/*
 * Registers a License Manager action and view type with the frontend, plus helpers for the view.
 * The action is hidden unless the license manager is enabled, and it launches navigation to the
 * view's JustOpen location in the last focused window. The view type then opens a
 * LicenseManagerView bound to the same contributor scope. The helpers list all plugin license
 * manager entities, split them by license state, create a tab entity, supply a navigation that
 * does nothing, and raise an error notification for refresh failures.
 */
package fleet.plugins.licensing.frontend.impl

import androidx.compose.ui.unit.dp
import fleet.frontend.actions.actions
import fleet.frontend.actions.allowSupervisor
import fleet.frontend.icons.IconKeys
import fleet.frontend.layout.ShowOpts
import fleet.frontend.layout.lastFocusedWindow
import fleet.frontend.layout.ToolPosition
import fleet.frontend.navigation.Navigation
import fleet.frontend.navigation.ViewNavigationPolicy
import fleet.frontend.navigation.navigate
import fleet.frontend.navigation.viewType
import fleet.frontend.notifications.errorsCategory
import fleet.frontend.notifications.NotificationIcon
import fleet.frontend.notifications.showNotification
import fleet.kernel.change
import fleet.kernel.plugins.ContributionScope
import fleet.navigation.common.api.ViewTypeId
import fleet.plugins.licensing.frontend.api.LicenseState
import fleet.plugins.licensing.frontend.api.isLicenseManagerEnabled
import com.jetbrains.rhizomedb.ChangeScope
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import elnovia.ElnoviaContext
import elnovia.model.FleetActionIds

/**
 * Shared by the action's navigate call and the viewType registration; both must use this ID for
 * the action to open this view.
 */
val LicenseManagerViewTypeID: ViewTypeId<LicenseManagerViewLocation> = ViewTypeId("License Manager")

internal val planListWidth = 640.dp

internal fun ContributionScope.registerLicenseManager() {
  // Captured once so the action callback and the view's Open block both work in the same
  // contributor scope.
  val contributionScope = contributorScope
  actions {
    action(FleetActionIds.LicenseManager.id, "License Manager") {
      allowSupervisor()
      dynamic {
        // When isLicenseManagerEnabled returns false, the action is hidden.
        setHidden(!isLicenseManagerEnabled())
        callback {
          contributionScope.launch {
            // Only the target window is set; every other option keeps its default value.
            navigate(LicenseManagerViewTypeID,
              LicenseManagerViewLocation.JustOpen,
              ShowOpts(false, false, false, false, false, false, null, null, false, null, false, false, null,
                lastFocusedWindow()))
          }
        }
      }
    }
  }

  viewType(LicenseManagerViewTypeID, LicenseManagerViewLocation.serializer()) {
    icon = IconKeys.License.licenseManager
    displayName = "License Manager"
    defaultPosition = ToolPosition.MainPanel
    navigationPolicy = ViewNavigationPolicy.NAVIGATE_IT_EXISTING_TAB_IN_ANY_TAB_GROUPS
    defaultLocation {
      DefaultLocation {
        LicenseManagerViewLocation.JustOpen
      }
    }
    Open {
      // Builds the view with the view-type receiver and contributor scope, then invokes the result
      // with that scope and the requested location.
      LicenseManagerView(this, contributionScope)(contributionScope, it)
    }
  }
}

/**
 * Rebuilt on every read, so each access returns a new list of all current entities.
 */
val allPluginLicenseManagers: List<PluginLicenseManagerEntity>
  get() = PluginLicenseManagerEntity.all().toList()


private data object NewLicenseManagerTab : (ChangeScope) -> LicenseManagerTabEntity {
  override fun invoke(scope: ChangeScope): LicenseManagerTabEntity =
    with(scope) {
      // Creates the entity inside the supplied change, so this object may only be invoked within a
      // ChangeScope.
      LicenseManagerTabEntity.new()
    }
}

private data object LocationNavigation : (LicenseManagerViewLocation) -> Navigation {
  override fun invoke(location: LicenseManagerViewLocation): Navigation = object : Navigation {
    // Does nothing for any location; the location argument is ignored.
    override suspend fun CoroutineScope.navigate() = Unit
  }
}

// Splits the managers into those with an active license and all the others.
internal class PartitionLicenseManagers(private val pluginsLicensingRenderers: List<Pair<LicenseState, PluginLicenseManagerEntity>>) : (ElnoviaContext) -> Pair<List<PluginLicenseManagerEntity>, List<PluginLicenseManagerEntity>> {
  override fun invoke(context: ElnoviaContext): Pair<List<PluginLicenseManagerEntity>, List<PluginLicenseManagerEntity>> {
    // Relative order is kept within each part, e.g. [(Active, a), (other, b), (Active, c)] yields
    // ([a, c], [b]); every non-Active state lands in the second list.
    val (active, inactive) = pluginsLicensingRenderers.partition { (state, _) ->
      state == LicenseState.Active
    }
    return active.map { it.second } to inactive.map { it.second }
  }
}

internal class ShowRefreshError(private val entity: PluginLicenseManagerEntity, private val error: Throwable) : (ChangeScope) -> Unit {
  override fun invoke(changeAsync: ChangeScope) {
    changeAsync.run {
      // The notification names the entity's license; error.message can be null and is passed as
      // is.
      showNotification(errorsCategory,
        "An error occurred while refreshing the license: ${entity.licenseName}",
        NotificationIcon.error,
        error.message)
    }
  }
}
