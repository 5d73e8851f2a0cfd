/*
 * An object with no state that draws one fixed setting label through renderName, passing null as
 * the second argument.
 */
package fleet.ai.completion.frontend.debug.invocation

import fleet.plugins.misc.frontend.settings.renderName

import elnovia.ElnoviaContext

/**
 * Renders the "Current provider" setting label.
 */
internal object SettingsNameContent : Function1<ElnoviaContext, Unit> {
    override fun invoke(elnoviaContext: ElnoviaContext) {
        elnoviaContext.renderName("Current provider", null)
    }
}
