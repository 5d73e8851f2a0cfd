package fleet.dock.api

import fleet.dock.connectors.CommonDockPathKeys
import fleet.dock.connectors.DockPathKeys
import java.nio.file.Paths
import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.coroutineContext

/**
 * The paths of this machine that the dock knows, by key. A key the dock has no path for gives null.
 */
class DockPaths(private val paths: Map<DockPathKey<*>, Any>) : AbstractCoroutineContextElement(DockPaths) {
  @Suppress("UNCHECKED_CAST")
  fun <T : Any> getPath(key: DockPathKey<T>): T? = paths[key] as T?

  companion object : CoroutineContext.Key<DockPaths> {
    /**
     * The local dock's paths: the user's home, and the dock's own folder `.fleet` in it holding its
     * config file, caches, code cache and local storage. There is no bundled code cache here.
     */
    val local: DockPaths by lazy {
      val home = System.getProperty("user.home")
      val dockDir = Paths.get(home, ".fleet")
      DockPaths(mapOf(
        CommonDockPathKeys.userHomePath to home,
        DockPathKeys.fleetCfgPath to dockDir.resolve("fleet.cfg"),
        DockPathKeys.cachesPath to dockDir.resolve("caches"),
        DockPathKeys.logsPath to dockDir.resolve("logs"),
        DockPathKeys.codeCachePath to dockDir.resolve("code-cache"),
        DockPathKeys.localStoragePath to dockDir.resolve("local-storage.json"),
      ))
    }

    /** The paths put on the context, else the local dock's. */
    fun fromContext(context: CoroutineContext): DockPaths = context[DockPaths] ?: local

    suspend fun fromContext(): DockPaths = fromContext(coroutineContext)
  }
}
