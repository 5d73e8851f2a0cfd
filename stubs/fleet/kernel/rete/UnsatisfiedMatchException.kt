// Stand-in for the host's reactive queries: cancels work whose match (or condition) no longer holds.
package fleet.kernel.rete

import kotlinx.coroutines.CancellationException

class UnsatisfiedMatchException(message: String) : CancellationException(message)
