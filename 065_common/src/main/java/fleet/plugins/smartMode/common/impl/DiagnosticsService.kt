/*
 * Records, per diagnostics provider, whether a restart is needed: the flag is the presence of a
 * RestartNeededMarker entity whose diagnosticsProvider equals the service's provider.
 */
package fleet.plugins.smartMode.common.impl

import com.jetbrains.rhizomedb.entity
import fleet.api.DiagnosticsApi
import fleet.common.topology.Service
import fleet.kernel.SharedChangeScope

val Service<DiagnosticsApi>.restartNeeded: Boolean get() = entity(RestartNeededMarker.diagnosticsProvider, this.provider) != null

fun SharedChangeScope.setRestartNeeded(service: Service<DiagnosticsApi>): Unit =
  if (entity(RestartNeededMarker.diagnosticsProvider, service.provider) == null) {
    RestartNeededMarker.new {
      it[RestartNeededMarker.diagnosticsProvider] = service.provider
    }
    Unit
  }
  else Unit
