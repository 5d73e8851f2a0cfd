/*
 * Registers the Health Check view type with its icon, name and default-location actions; each open
 * creates a new tab entity and renders healthCheckView for it.
 */
package fleet.plugins.devkit.frontend.healthcheck

import fleet.frontend.actions.internal
import fleet.frontend.icons.IconKeys
import fleet.frontend.navigation.Open
import fleet.frontend.navigation.ViewTypeBuilder
import fleet.kernel.change

val HealthCheckViewTypeDefinition: ViewTypeBuilder<Unit>.() -> Open<Unit> = {
  icon = IconKeys.healthCheck
  displayName = "Health Check"

  defaultLocation {
    internal()
    defineJumpAction()
    defineNewAction()
    DefaultLocation { }
  }

  Open {
    // The entity is created within change before View and the renderer use it.
    val tab = change { HealthCheckTabEntity.new() }
    View(tab) {
      Renderer {
        healthCheckView(tab)
      }
    }
  }
}
