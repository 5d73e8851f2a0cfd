// Stand-in for the host's terminal API: an entity's subscription to the output of a pseudo-terminal.
package fleet.frontend.run.api.pty

import fleet.navigation.common.api.PtyOutput

data class PtyOutputSubscription(val ptyOutput: PtyOutput)
