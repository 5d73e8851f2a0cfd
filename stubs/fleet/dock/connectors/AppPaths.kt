// Stand-in for the dock's paths of the application, read from the dock paths on the coroutine context.
package fleet.dock.connectors

import fleet.dock.api.DockPaths
import kotlin.coroutines.CoroutineContext

/** The application's caches folder, or null where the dock has none. */
fun CoroutineContext.getAppCachesPath(): String? = DockPaths.fromContext(this).getPath(DockPathKeys.cachesPath)?.toString()
