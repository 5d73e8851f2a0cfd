/*
 * Registers the smart mode frontend contributions when the plugin loads. The first worker follows
 * every project roots hook service whose provider is not shared: it replaces that provider's
 * document status entities in the database with an initial snapshot, then applies each streamed
 * status as it arrives. The rest of `load` registers the control center status, dialog renderers,
 * actions, background workers, notification categories and reporters, an auto-import widget, a
 * validator and settings. Several of these receive `pluginScope`.
 */
package fleet.plugins.smartMode.frontend.impl

import com.jetbrains.rhizomedb.entities
import com.jetbrains.rhizomedb.exists
import fleet.api.ProjectRootsHookApi
import fleet.common.fus.customValidation
import fleet.common.services.DocumentServiceInfoEntity
import fleet.common.services.updateOrCreateDocumentStatus
import fleet.common.topology.each
import fleet.frontend.actions.FleetDataKeys
import fleet.frontend.actions.ToggleAction
import fleet.frontend.actions.actions
import fleet.frontend.actions.`internal`
import fleet.frontend.dialogRenderer
import fleet.frontend.editor.AutoImportWidget
import fleet.frontend.editor.autoImportWidget
import fleet.frontend.editor.editorLayoutVisibleFollower
import fleet.frontend.notifications.notificationCategory
import fleet.frontend.notifications.sharedNotificationReporter
import fleet.frontend.settings.settings
import fleet.frontend.smartMode.smartModeActionUnavailableDialogKey
import fleet.frontend.ui.controlCenter.controlCenter
import fleet.kernel.change
import fleet.kernel.isShared
import fleet.kernel.plugins.ContributionScope
import fleet.kernel.plugins.Plugin
import fleet.kernel.plugins.PluginScope
import fleet.kernel.plugins.worker
import fleet.kernel.rete.filter
import fleet.kernel.rete.launchOnEach
import fleet.plugins.smartMode.common.api.SharedBackendNotificationPayload
import fleet.plugins.smartMode.frontend.api.BackendNotificationCategory
import fleet.rpc.client.durable
import elnovia.model.ActionId
import elnovia.model.FleetActionIds
import elnovia.model.buildAction

class SmartModePlugin : Plugin<Unit> {
  /**
   * The companion object is the plugin key, so `key` returns the class's own companion rather than
   * a separate instance.
   */
  companion object : Plugin.Key<Unit>

  override val key: Plugin.Key<Unit> = SmartModePlugin

  override fun ContributionScope.load(pluginScope: PluginScope) {
    // Mirror the document statuses of every non-shared project roots hook provider into the DB
    worker {
      ProjectRootsHookApi.each().filter {
        !isShared(it.provider)
      }.launchOnEach { service ->
        durable {
          val provider = service.provider
          // One call yields both an initial snapshot and a stream of later statuses for this
          // provider.
          val statuses = with(service.api) { getDocumentStatuses() }

          // Deleting and re-creating happen in a single `change`, so stale entities for this
          // provider are removed before the snapshot is written. Reversing the order would wipe
          // the fresh statuses.
          change {
            // Only entities whose service provider attribute equals this provider are touched;
            // `exists()` guards against deleting an entity that is already gone.
            entities(DocumentServiceInfoEntity.serviceProviderEntityAttr, provider).forEach { entity ->
              if (entity.exists()) delete(entity)
            }

            statuses.initialStatuses.forEach { status ->
              updateOrCreateDocumentStatus(status, provider)
            }
          }

          val flow = statuses.statuses.toFlow()

          // Each streamed status gets its own `change`, and `collect` suspends here until the flow
          // completes. The snapshot is therefore always written before any update is applied.
          flow.collect { documentStatus ->
            change {
              updateOrCreateDocumentStatus(documentStatus, provider)
            }
          }
        }
      }
    }
    controlCenter(SmartModeControlCenterStatusProvider())
    dialogRenderer(smartModeActionUnavailableDialogKey, SmartModeActionUnavailableDialogFactory, SmartModeActionUnavailableDialogRenderer)
    dialogRenderer(OpenSmartModeDialogKey, OpenSmartModeDialogFactory, OpenSmartModeDialogRenderer)
    // Wrapped in `internal`, this action builds `OpenSmartModeAction` with the plugin scope and
    // invokes it on the action builder's receiver.
    actions(internal(buildAction(ActionId("smart-mode/show-smart-mode-dialog"), "Open Smart Mode Dialog") {
      OpenSmartModeAction(pluginScope)(this)
    }))
    worker { startSmartModeProblemWorker(pluginScope) }
    notificationCategory(SmartModeNotificationProblemCategory)
    worker { smartModeStartup(pluginScope) }
    autoImportWidget(SmartModeAutoImportWidget(AutoImportWidgetRenderer))
    editorLayoutVisibleFollower { activateProjectRoot(it) }
    actions(
      ToggleAction(
        FleetActionIds.ToggleSmartMode.id,
        "Toggle Smart Mode",
        SmartModeToggleAction,
        SmartModeTogglePresentation,
        setOf(FleetDataKeys.window),
        SmartModeDisabledCondition,
      ),
      buildAction(ActionId("invalidate-code-engine-caches"), "Invalidate Code Engine Caches") {
        // The cache invalidation action's presentation comes from a presenter bound to the plugin
        // scope.
        dynamic(SmartModeRestartPresenter(pluginScope))
      },
    )
    // Both dialog-closing workers are named, so each runs as its own worker alongside the others.
    worker("close dumb mode dialog when running smart mode") { initializeDeleteSmartModeUnavailableDialogService() }
    worker("close dumb mode dialog when backend becomes available") { closeDumbModeOnBackendAvailable(pluginScope) }
    createReloadProjectFix()
    customValidation(ToolchainsListValidator.RULE_ID, ToolchainsListValidator())
    settings(smartModeSettingsContent)
    notificationCategory(BackendNotificationCategory)
    sharedNotificationReporter(SharedBackendNotificationPayload, BackendNotificationReporter<SharedBackendNotificationPayload>(pluginScope))
  }
}
