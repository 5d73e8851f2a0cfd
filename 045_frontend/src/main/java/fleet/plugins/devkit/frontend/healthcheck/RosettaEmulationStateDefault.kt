/*
 * Supplies a default Rosetta emulation state that always returns null.
 */
package fleet.plugins.devkit.frontend.healthcheck

internal object RosettaEmulationStateDefault: () -> Boolean? {
    override fun invoke(): Boolean? = null
}
