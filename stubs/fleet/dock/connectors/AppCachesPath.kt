// Stand-in for the dock's connectors: the application's caches folder as a context gives it (the local dock's).
package fleet.dock.connectors

import fleet.dock.api.DockPaths
import kotlin.coroutines.CoroutineContext

val CoroutineContext.appCachesPath: String? get() = DockPaths.fromContext(this).getPath(DockPathKeys.cachesPath)?.toString()
