/*
 * Builds a Presenter by registering LaunchThrowingChange as the action's callback through
 * ActionBuilder.callback.
 */
package fleet.plugins.devkit.frontend

import elnovia.model.ActionBuilder
import elnovia.model.Presenter

object ThrowingAction : (ActionBuilder) -> Presenter {
    override fun invoke(buildActionCallScope: ActionBuilder): Presenter {
        return buildActionCallScope.callback(LaunchThrowingChange)
    }
}
