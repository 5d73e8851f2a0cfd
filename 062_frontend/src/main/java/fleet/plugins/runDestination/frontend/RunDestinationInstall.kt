/*
 * Turns a run configuration into a run destination install request entity. It first resolves a
 * single shared project root and a destination context. Then, inside a saga keyed on the
 * configuration, it preprocesses that context and records a new request holding it and the
 * configuration's type.
 */
package fleet.plugins.runDestination.frontend

import fleet.common.run.api.RunConfigEntity
import fleet.frontend.run.api.singleSharedProjectRoot
import fleet.kernel.change
import fleet.kernel.plugins.PluginScope
import fleet.kernel.saga
import fleet.plugins.runDestination.common.RunDestinationInstallRequestEntity
import fleet.plugins.runDestination.common.api.findRunDestinationContext
import fleet.plugins.runDestination.frontend.api.preprocess
import fleet.plugins.runDestination.protocol.RunDestinationContext

public fun PluginScope.installDestinations(runConfigEntity: RunConfigEntity) {
  // Returns before any saga starts when either lookup yields null, so nothing gets recorded.
  val root = singleSharedProjectRoot(runConfigEntity) ?: return
  val runDestinationContext = findRunDestinationContext(runConfigEntity, root) ?: return

  saga(runConfigEntity) {
    // A null preprocessing result ends the saga without any change.
    val preprocessedRunDestinationContext = runDestinationContext.preprocess(runConfigEntity) ?: return@saga
    change {
      withDefaultPart(2) {
        new(RunDestinationInstallRequestEntity) {
          it.set(RunDestinationInstallRequestEntity.runDestinationContextAttr, preprocessedRunDestinationContext)
          it.set(RunDestinationInstallRequestEntity.typeAttr, runConfigEntity.type)
        }
      }
    }
  }
}
