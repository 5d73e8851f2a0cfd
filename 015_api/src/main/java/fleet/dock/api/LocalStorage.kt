package fleet.dock.api

import fleet.dock.connectors.DockPathKeys
import kotlinx.serialization.builtins.MapSerializer
import kotlinx.serialization.builtins.serializer
import kotlinx.serialization.json.Json
import java.nio.file.Files
import java.nio.file.Path
import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.coroutineContext

/**
 * Values kept across starts. The global storage keeps them in one JSON file named by the dock's
 * paths.
 */
class LocalStorage(val global: Storage) : AbstractCoroutineContextElement(LocalStorage) {

  /**
   * Strings under versioned keys, kept as one JSON object in file; each call reads the file again,
   * each change rewrites it. A key never stored reads as "".
   */
  class Storage(private val file: Path) {
    fun getString(key: LocalStorageKey): String = synchronized(lock) { read()[key.name()] ?: "" }

    fun putString(key: LocalStorageKey, value: String): Unit = synchronized(lock) { write(read() + (key.name() to value)) }

    fun remove(key: LocalStorageKey): Unit = synchronized(lock) { write(read() - key.name()) }

    private fun LocalStorageKey.name() = "$key@$version"

    private fun read(): Map<String, String> =
      if (Files.exists(file)) Json.decodeFromString(serializer, Files.readString(file)) else emptyMap()

    private fun write(values: Map<String, String>) {
      file.parent?.let { Files.createDirectories(it) }
      Files.writeString(file, Json.encodeToString(serializer, values))
    }
  }

  companion object : CoroutineContext.Key<LocalStorage> {
    private val lock = Any()
    private val serializer = MapSerializer(String.serializer(), String.serializer())

    /** The storage put on the context, else the one in the file the context's dock paths name. */
    fun fromContext(context: CoroutineContext): LocalStorage =
      context[LocalStorage] ?: LocalStorage(Storage(requireNotNull(DockPaths.fromContext(context).getPath(DockPathKeys.localStoragePath)) {
        "the dock names no local storage path"
      }))

    suspend fun fromContext(): LocalStorage = fromContext(coroutineContext)
  }
}
