/*
 * Builds the default location for the completion invocation view. It marks the location internal,
 * defines the new and jump actions, then returns a DefaultLocation that holds
 * JetBrainsLicenseLookup.
 */
package fleet.ai.completion.frontend.debug.invocation

import fleet.frontend.actions.internal
import fleet.frontend.navigation.DefaultLocation
import fleet.frontend.navigation.DefaultLocationBuilder

internal object CompletionInvocationLocation : (DefaultLocationBuilder<Unit>) -> DefaultLocation<Unit> {
    override fun invoke(builder: DefaultLocationBuilder<Unit>): DefaultLocation<Unit> = builder.run {
        internal()
        defineNewAction()
        defineJumpAction()
        DefaultLocation(
            JetBrainsLicenseLookup,
        )
    }
}
