/*
 * Zero-argument factory whose result is always the integer 0.
 */
package fleet.plugins.devkit.frontend.healthcheck

internal data object InitialTick : () -> Int {
  override operator fun invoke(): Int = 0
}
