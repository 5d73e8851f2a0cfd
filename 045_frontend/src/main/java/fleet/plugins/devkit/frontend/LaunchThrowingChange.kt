/*
 * Launches runThrowingChange in a new coroutine on the perform scope's coroutineScope, so invoke
 * returns without waiting for the failing change.
 */
package fleet.plugins.devkit.frontend

import kotlinx.coroutines.launch

import elnovia.model.PerformScope

object LaunchThrowingChange : (PerformScope) -> Unit {
    override fun invoke(performActionCallScope: PerformScope) {
        performActionCallScope.coroutineScope.launch {
            runThrowingChange()
        }
    }
}
