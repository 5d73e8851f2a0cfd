package fleet.plugins.devkit.frontend.healthcheck

import elnovia.StateCell

/**
 * A lambda that toggles whether test dependencies are shown.
 */
internal class ToggleTestDependencies(private val showTestDependenciesState: StateCell<Boolean>) : (Boolean) -> Unit {
    override fun invoke(it: Boolean) {
        // The checkbox's new value is ignored; the stored flag is flipped.
        showTestDependenciesState.update(NegateFlag);
    }
}
