/*
 * Shows a control only while diagnostics services exist; its callback asks each service to
 * invalidate caches and marks for restart those that answer RESTART.
 */
package fleet.plugins.smartMode.frontend.impl

import com.jetbrains.rhizomedb.exists
import fleet.api.BackendRestartNeeded
import fleet.api.DiagnosticsApi
import fleet.common.topology.all
import fleet.kernel.change
import fleet.kernel.plugins.PluginScope
import fleet.kernel.saga
import fleet.kernel.shared
import fleet.plugins.smartMode.common.impl.setRestartNeeded
import elnovia.model.PresenterScope
import elnovia.model.Propagate

class SmartModeRestartPresenter(private val pluginScope: PluginScope) : (PresenterScope) -> Unit {
  override fun invoke(scope: PresenterScope) {
    if (all(DiagnosticsApi).isEmpty()) {
      scope.setHidden(true)
      return
    }
    scope.callback {
      pluginScope.saga {
        val restartNeeded = all(DiagnosticsApi)
          .filter { service ->
            service.api.invalidateCaches() == BackendRestartNeeded.RESTART
          }

        change {
          shared {
            for (service in restartNeeded) {
              // The provider may vanish while invalidation runs, so only services whose provider
              // still exists are marked.
              if (service.provider.exists()) {
                setRestartNeeded(service)
              }
            }
          }
        }
      }
      // The callback stops event propagation at once, while the invalidation runs inside the saga
      // started on the plugin scope.
      Propagate.STOP
    }
  }
}
