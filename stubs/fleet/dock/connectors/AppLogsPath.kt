// Stand-in for the dock's connectors: the application's logs folder as a context gives it (the local dock's).
package fleet.dock.connectors

import fleet.dock.api.DockPaths
import kotlin.coroutines.CoroutineContext

val CoroutineContext.appLogsPath: String? get() = DockPaths.fromContext(this).getPath(DockPathKeys.logsPath)?.toString()
