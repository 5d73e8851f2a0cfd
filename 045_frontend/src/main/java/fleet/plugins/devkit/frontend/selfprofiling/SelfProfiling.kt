/*
 * Wires self-profiling into the frontend: registerProfiling registers a notification category,
 * four profiling actions, a parameters dialog, a background finisher worker and a window
 * header-bar widget. Every part receives the same pluginScope, so they all act on that plugin's
 * profiling state.
 */
package fleet.plugins.devkit.frontend.selfprofiling

import fleet.frontend.dialogRenderer
import fleet.frontend.actions.actions
import fleet.frontend.notifications.NotificationCategory
import fleet.frontend.notifications.NotificationCategoryId
import fleet.frontend.notifications.notificationCategory
import fleet.frontend.ui.layout.window.WindowHeaderBar
import fleet.frontend.ui.layout.window.WindowHeaderBarExtensionEntity
import fleet.frontend.ui.layout.window.WindowHeaderBarKeys
import fleet.kernel.plugins.ContributionScope
import fleet.kernel.plugins.PluginScope
import fleet.kernel.plugins.worker

/**
 * Created once and shared, so every registration reuses the same "profiling" category id.
 */
val profilingCategory: NotificationCategory = NotificationCategory(NotificationCategoryId("profiling"), "Profiling")

fun ContributionScope.registerProfiling(pluginScope: PluginScope) {
  // register category
  notificationCategory(profilingCategory)

  // register actions
  actions(
    startStopProfilingAction(pluginScope),
    takeDiagSnapshotsAction(pluginScope),
    captureMemSnapshotAction(pluginScope),
    startupProfilingAction(pluginScope),
  )

  // register plugin dialog
  dialogRenderer(
    selfProfilingDialogKey,
    setup = {
      val profilingParameters = getOrCreateProfilingParameters(pluginScope, "example")
      new(ProfilingParametersEntity) {
        it[ProfilingParametersEntity.optionsAttr] = profilingParameters
        // The defaults are stored as comma-joined strings, so a two-element list like [a, b]
        // becomes "a,b".
        it[ProfilingParametersEntity.defaultsAttr] = ProfilingOptionsDefaults(
          startDefaults = DEFAULT_START_OPTIONS.joinToString(","),
          stopDefaults = DEFAULT_STOP_OPTIONS.joinToString(","),
        )
        // Both string arguments are ignored, so confirming this dialog triggers no action.
        it[ProfilingParametersEntity.callbackAttr] = { _: String, _: String -> }
      }
    },
    renderer = { entity, _ ->
      renderProfilingParametersDialog(entity)
    }
  )

  // finish profiling from a background worker
  worker("Profiling Finisher") {
    // Runs as a worker so that finishing profiling happens in the background rather than blocking
    // registration.
    finishProfiling(pluginScope)
  }

  // Adds profilingWidget to the window header under the profilingWidget key.
  new(WindowHeaderBarExtensionEntity) {
    it[WindowHeaderBarExtensionEntity.keyAttr] = WindowHeaderBarKeys.profilingWidget
    it[WindowHeaderBarExtensionEntity.barAttr] = WindowHeaderBar {
      profilingWidget()
    }
  }
}
