/*
 * Keeps a nullable machine configuration in sync with the file path named in the TBE settings.
 * runUpdater waits until the local file system and the settings provider entity exist, then
 * watches the settings' path. On each new path it reads and parses the file and checks its server
 * URL. Any failure yields null. The outcome is written into the entity's transient flow inside a
 * change block, and readers observe it through machineConfigState.
 */
package fleet.ai.frontend.auth.enterprise

import com.jetbrains.rhizomedb.Entity
import com.jetbrains.rhizomedb.EntityType
import com.jetbrains.rhizomedb.exists
import com.jetbrains.rhizomedb.getRequired
import com.jetbrains.tbe.config.machine.TbeMachineConfig
import com.jetbrains.tbe.config.machine.TbeMachineConfigFactory
import fleet.api.ProtocolPath
import fleet.api.RpcResult
import fleet.api.readFile
import fleet.frontend.localHost
import fleet.kernel.change
import fleet.kernel.waitForNotNull
import fleet.util.async.catching
import fleet.util.logging.KLogger
import fleet.util.logging.KLoggers
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.map

/**
 * Holds the TBE machine configuration, read from the machine configuration path given in the TBE settings.
 * The configuration is `null` when no path is set, the file can't be read or parsed, or the server URL is invalid.
 */
data class TbeMachineConfigProviderEntity(override val eid: Int) : Entity {
  companion object : EntityType<TbeMachineConfigProviderEntity>(TbeMachineConfigProviderEntity::class, ::TbeMachineConfigProviderEntity) {
    /**
     * runUpdater is the code here that assigns this flow's value; machineConfigState exposes it
     * read-only.
     */
    val MachineConfig = requiredTransient<MutableStateFlow<TbeMachineConfig?>>("machineConfig")
    val logger: KLogger by lazy { KLoggers.logger(TbeMachineConfigProviderEntity::class) }
  }

  val machineConfigState: StateFlow<TbeMachineConfig?> by MachineConfig

  suspend fun runUpdater() {
    // Suspends until the local host has a file system, which also supplies the OS used to
    // interpret the path string.
    val fsService = waitForNotNull { localHost()?.fs }
    val settingsProvider = waitForNotNull {
      TbeSettingsProviderEntity.singleOrNull()
    }
    // Because of distinctUntilChanged, the file is reread only when the path itself changes, not
    // on other settings updates. A null path, or one ProtocolPath.ofOrNull rejects, gives a null
    // configuration.
    settingsProvider.settingsState
      .map { it?.machineConfigPath }
      .distinctUntilChanged()
      .map { machineConfigPath ->
        machineConfigPath?.let { ProtocolPath.ofOrNull(it, fsService.os) }
          ?.let {
            when (val result = fsService.readFile(it)) {
              is RpcResult.Success -> {
                catching {
                  TbeMachineConfigFactory.fromConfigData(result.value)
                }.fold(
                  onSuccess = {
                    when (isTbeServerUrlValid(it.tbeServerUrl)) {
                      // A parsed file whose URL fails the check is dropped entirely rather than
                      // kept without the URL.
                      true -> it
                      false -> {
                        logger.warn { "Invalid JetBrains IDE Services URL from configuration. It must be specified and use https:// or point to setup on localhost but was ${it.tbeServerUrl}" }
                        null
                      }
                    }
                  },
                  onFailure = {
                    logger.warn(it) { "Failed to parse TBE Machine configuration file" }
                    null
                  }
                )
              }
              is RpcResult.Failure -> {
                // Read failures are logged only at debug level, unlike the parse and URL failures.
                logger.debug { "Failed to read TBE Machine configuration from $it" }
                null
              }
            }
          }
      }
      .collectLatest { machineConfig ->
        logger.debug { "TBE machine configuration: $machineConfig" }
        // The exists() check skips the write when the entity has been removed while the file was
        // being read.
        change {
          if (exists()) {
            getRequired(MachineConfig).value = machineConfig
          }
        }
      }
  }
}
