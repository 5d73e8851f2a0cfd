/*
 * Registers one "reload project" action for smart-mode problems and binds it to two problems:
 * import required and import failed. When run for a problem, the action takes the problem's shared
 * project root and finds the auto-import entity with that root's file address. If that entity has
 * an auto-import service, the action starts a saga on the coroutine scope that saves all files and
 * then schedules an import. Both bindings share the same action instance, title, order 0 and
 * availability Both.
 */
package fleet.plugins.smartMode.frontend.impl

import com.jetbrains.rhizomedb.entity
import fleet.frontend.document.saveAllFiles
import fleet.kernel.plugins.ContributionScope
import fleet.kernel.saga
import fleet.plugins.smartMode.common.api.sharedProjectRoot
import fleet.plugins.smartMode.common.impl.AutoImportEntity
import fleet.plugins.smartMode.common.impl.failedImportSmartModeProblem
import fleet.plugins.smartMode.common.impl.importingRequiredSmartModeProblem
import fleet.plugins.smartMode.frontend.api.Availability
import fleet.plugins.smartMode.frontend.api.SmartModeProblemActionEntity
import fleet.plugins.smartMode.frontend.api.registerSmartModeProblemAction
import elnovia.model.ActionId

fun ContributionScope.createReloadProjectFix() {
  val action = registerSmartModeProblemAction(ActionId("reload-project"), "Reload Project") { problem ->
    problem.sharedProjectRoot?.let {
      // The lookup gives null when no auto-import entity has this root's address. A problem
      // without a shared root also skips this block.
      val projectRoot = entity(AutoImportEntity.ProjectRootFileAddressAttr, it.fileAddress)
      val autoImportService = projectRoot?.autoImportService

      // With no service, the action returns without doing anything.
      if (autoImportService != null) {
        coroutineScope.saga {
          // save pending edits so that the import sees them
          saveAllFiles()
          autoImportService.scheduleImport()
        }
      }
    }
  }

  new(SmartModeProblemActionEntity) {
    it[SmartModeProblemActionEntity.AvailabilityAttr] = Availability.Both
    it[SmartModeProblemActionEntity.OrderAttr] = 0
    it[SmartModeProblemActionEntity.TitleAttr] = "Reload"
    it[SmartModeProblemActionEntity.SmartModeProblemIdAttr] = importingRequiredSmartModeProblem
    it[SmartModeProblemActionEntity.ActionAttr] = action
  }

  // This binding reuses the same action, so both problems trigger the same reload.
  new(SmartModeProblemActionEntity) {
    it[SmartModeProblemActionEntity.AvailabilityAttr] = Availability.Both
    it[SmartModeProblemActionEntity.OrderAttr] = 0
    it[SmartModeProblemActionEntity.TitleAttr] = "Reload"
    it[SmartModeProblemActionEntity.SmartModeProblemIdAttr] = failedImportSmartModeProblem
    it[SmartModeProblemActionEntity.ActionAttr] = action
  }
}
