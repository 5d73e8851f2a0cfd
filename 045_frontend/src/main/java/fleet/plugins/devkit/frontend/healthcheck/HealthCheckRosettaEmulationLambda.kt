/*
 * Function object that returns the Boolean captured at construction, whatever Boolean it receives.
 */
package fleet.plugins.devkit.frontend.healthcheck

private class HealthCheckRosettaEmulationLambda(
  private val rosettaEmulation: Boolean,
) : (Boolean) -> Boolean {
  override fun invoke(p1: Boolean): Boolean = rosettaEmulation
}
