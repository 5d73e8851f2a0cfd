/*
 * Mirrors the enterprise info.json file under the local Toolbox settings directory into this
 * entity's transient settings flow. runUpdater waits for the local host, watches that file and
 * re-reads it on start and on each event. It then writes the parsed settings, or null, into
 * Settings inside a change block, and settingsState exposes the same flow read-only.
 */
package fleet.ai.frontend.auth.enterprise

import com.jetbrains.rhizomedb.EID
import com.jetbrains.rhizomedb.Entity
import com.jetbrains.rhizomedb.EntityType
import com.jetbrains.rhizomedb.exists
import com.jetbrains.rhizomedb.getRequired
import fleet.api.FsEvent
import fleet.api.RpcResult
import fleet.api.readFile
import fleet.api.watch
import fleet.frontend.localHost
import fleet.kernel.change
import fleet.kernel.waitForNotNull
import fleet.rpc.client.durable
import fleet.util.async.catching
import fleet.util.logging.KLoggers
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.onStart

data class TbeSettingsProviderEntity(override val eid: EID) : Entity {
  companion object : EntityType<TbeSettingsProviderEntity>(TbeSettingsProviderEntity::class, ::TbeSettingsProviderEntity) {
    /**
     * Holds a mutable flow per entity; runUpdater is the writer here and readers go through
     * settingsState.
     */
    val Settings = requiredTransient<MutableStateFlow<TbeSettings?>>("settings")
    val logger = KLoggers.logger(TbeSettingsProviderEntity::class)
  }

  val settingsState: StateFlow<TbeSettings?> by Settings

  suspend fun runUpdater() {
    val localHost = waitForNotNull { localHost() }
    // Without a derivable settings directory the updater returns at once and never watches or
    // writes.
    val toolboxSettingsDirectory = toolboxSettingsDirectory(localHost.fs.userHome?.path) ?: return
    val filePath = toolboxSettingsDirectory.resolveChild("enterprise/info.json")

    durable {
      localHost.fs.watch.watch(filePath)
        .onStart {
          // read the current file once before any change events arrive
          emit(FsEvent.Rescan(filePath))
        }
        .map {
          if (it is FsEvent.Removed) {
            null
          } else {
            // Every event other than Removed, the initial Rescan included, re-reads the whole
            // file.
            when (val result = localHost.fs.readFile(it.path)) {
              is RpcResult.Success -> {
                // Malformed JSON is logged and becomes null, so bad content clears the settings
                // instead of ending the watch.
                val settings = catching {
                  val content = result.value.decodeToString()
                  json.decodeFromString<TbeSettings>(content)
                }.onFailure {
                  logger.warn(it) { "Failed to parse TBE settings" }
                }.getOrNull()
                settings
              }
              is RpcResult.Failure -> {
                logger.debug { "Failed to read TBE settings from ${it.path}" }
                null
              }
            }
          }
        }
        .collectLatest { settings ->
          logger.debug { "TBE settings: $settings" }
          change {
            // The entity may be retracted while watching, so the write only happens while it still
            // exists.
            if (exists()) {
              getRequired(Settings).value = settings
            }
          }
        }
    }
  }
}
