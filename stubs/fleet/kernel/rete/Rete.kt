// Stand-in for the host's reactive queries: the engine that keeps queries answered, here the scope its reactions run in.
package fleet.kernel.rete

import kotlinx.coroutines.CoroutineScope

class Rete(val scope: CoroutineScope)
