// Stand-in for the host's ship supervisor API: the scope a ship is launched in, on a supervised host.
package fleet.supervisor.api

import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineScope

class LaunchShipScope(override val coroutineContext: CoroutineContext) : CoroutineScope
