/*
 * Keeps an AI service configuration result in step with the machine configuration and the auth
 * token. runUpdater waits for both provider entities, then combines their state flows. Each known
 * pair yields a server client, a download and a parse into a provisioned, not-provisioned or
 * failed result, which is written into this entity's configuration flow.
 */
package fleet.ai.frontend.auth.enterprise

import com.jetbrains.rhizomedb.EID
import com.jetbrains.rhizomedb.Entity
import com.jetbrains.rhizomedb.EntityType
import com.jetbrains.rhizomedb.exists
import com.jetbrains.rhizomedb.getRequired
import fleet.kernel.change
import fleet.kernel.waitForNotNull
import fleet.util.async.catching
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.combine

data class AiServiceConfigurationProviderEntity(
  override val eid: EID,
) : Entity {
  /**
   * Delegates to the Configuration attribute, the flow that runUpdater writes into.
   */
  val configurationState: StateFlow<AiServiceConfigurationResult?> by Configuration

  suspend fun runUpdater() {
    // Suspends until singleOrNull returns a provider, so combining cannot start before one exists.
    val tbeMachineConfigProvider = waitForNotNull {
      TbeMachineConfigProviderEntity.singleOrNull()
    }

    val tbaAuthProvider = waitForNotNull {
      TbaAuthProviderEntity.singleOrNull()
    }

    // Emits null until both the machine config and the token result are known
    val aiServiceConfigurations: Flow<AiServiceConfigurationResult?> = tbeMachineConfigProvider.machineConfigState.combine(
      tbaAuthProvider.tokenState
    ) { machineConfig, tokenResult ->
      if (machineConfig == null || tokenResult == null) {
        null
      }
      else {
        when (tokenResult) {
          is TbaTokenResult.Success -> {
            val tbe = TbeServerApi(
              tokenResult.token,
              machineConfig.tbeServerUrl,
              machineConfig.companyName
            )
            // A thrown download or parse error becomes GenericError with its cause kept, so the
            // combined flow keeps running.
            catching {
              val rawConfigResult = tbe.downloadRawIdeConfiguration()
              val configurationResult = parseAiServiceConfiguration(rawConfigResult)
              // A null parse result is reported as NotProvisioned, not as a failure.
              if (configurationResult != null) {
                AiServiceConfigurationResult.Success.Provisioned(
                  configuration = configurationResult,
                  tbeServerApi = tbe,
                )
              }
              else {
                AiServiceConfigurationResult.Success.NotProvisioned
              }
            }.getOrElse { error ->
              AiServiceConfigurationResult.Failure.GenericError(
                message = "Failed to get AI service configuration",
                cause = error
              )
            }
          }
          is TbaTokenResult.Failure -> {
            // A token failure skips the download and passes the token's message on.
            AiServiceConfigurationResult.Failure.GenericError(message = tokenResult.message)
          }
        }
      }
    }

    // collectLatest cancels a pending write when a newer result arrives.
    aiServiceConfigurations.collectLatest { configuration ->
      if (logger.isDebugEnabled) logger.debug("AI Service configuration: $configuration")
      change {
        // The entity may be retracted while the updater runs, and getRequired needs it to exist.
        if (this@AiServiceConfigurationProviderEntity.exists()) {
          (this@AiServiceConfigurationProviderEntity.getRequired(Configuration) as MutableStateFlow<AiServiceConfigurationResult?>).value = configuration
        }
      }
    }
  }

  companion object : EntityType<AiServiceConfigurationProviderEntity>(
    AiServiceConfigurationProviderEntity::class,
    ::AiServiceConfigurationProviderEntity
  ) {
    /**
     * runUpdater casts this flow to MutableStateFlow, so it must be created as one.
     */
    val Configuration = requiredTransient<StateFlow<AiServiceConfigurationResult?>>("configuration")
  }
}
