/*
 * Keeps a transient StateFlow of enterprise AI availability on a database entity and derives it
 * from the service configuration entity's state. runUpdater waits until a configuration provider
 * entity exists, then maps each configuration result to an availability value. It writes each
 * value into this entity's flow inside a change transaction. Because collectLatest is used, a
 * newer configuration result cancels any unfinished handling of the previous one.
 */
package fleet.ai.frontend.auth.enterprise

import com.jetbrains.rhizomedb.EID
import com.jetbrains.rhizomedb.Entity
import com.jetbrains.rhizomedb.EntityType
import com.jetbrains.rhizomedb.exists
import com.jetbrains.rhizomedb.getRequired

import fleet.ai.cloud.common.GrazieCloudUrl
import fleet.kernel.change
import fleet.kernel.waitForNotNull

import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.map

internal data class AiEnterpriseAvailabilityProviderEntity(override val eid: EID) : Entity {
  companion object : EntityType<AiEnterpriseAvailabilityProviderEntity>(AiEnterpriseAvailabilityProviderEntity::class, ::AiEnterpriseAvailabilityProviderEntity) {
    /**
     * The stored flow must actually be a MutableStateFlow, because runUpdater casts it to that
     * type to publish new values.
     */
    val Availability = requiredTransient<StateFlow<AiEnterpriseAvailability>>("availability")
  }

  val availabilityState: StateFlow<AiEnterpriseAvailability> by Availability

  init {
    // Makes sure the companion's attributes are initialized.
    Availability
  }

  /**
   * Suspends until cancelled: after the wait it keeps collecting configuration changes, so it has
   * to run in its own coroutine.
   */
  suspend fun runUpdater() {
    val configurationProviderEntity = waitForNotNull {
      AiServiceConfigurationProviderEntity.singleOrNull()
    }
    configurationProviderEntity.configurationState.map { configurationResult ->
      when(configurationResult) {
        AiServiceConfigurationResult.Success.NotProvisioned  -> {
          AiEnterpriseAvailability.Fallback.NotProvisioned
        }
        is AiServiceConfigurationResult.Success.Provisioned -> {
          val (config, provisioned) = configurationResult
          // With provisioning but AI switched off, only the company name is kept, and no token or
          // URL is exposed.
          if (config.aiEnabled) {
            AiEnterpriseAvailability.Enabled(
              token = provisioned.token,
              serviceUrl = GrazieCloudUrl(config.url),
              companyName = provisioned.companyName,
            )
          }
          else {
            AiEnterpriseAvailability.Disabled.Prohibited(
              companyName = provisioned.companyName,
            )
          }
        }
        // A null result is treated as the provisioner having no answer, which maps to a fallback
        // rather than a disabled state.
        null -> {
          AiEnterpriseAvailability.Fallback.UnknownToProvisioner
        }
        is AiServiceConfigurationResult.Failure.GenericError -> {
          AiEnterpriseAvailability.Disabled.ProvisioningError(
            message = configurationResult.message
          )
        }
      }
    }
    .collectLatest { enterpriseAvailability ->
      logger.debug {
        "AI enterprise availability state: $enterpriseAvailability"
      }
      change {
        // The entity may have been retracted while suspended, and writing to a missing entity's
        // attribute would fail, so the update is skipped.
        if (this@AiEnterpriseAvailabilityProviderEntity.exists()) {
          (this@AiEnterpriseAvailabilityProviderEntity.getRequired(Availability) as MutableStateFlow<AiEnterpriseAvailability>).value = enterpriseAvailability
        }
      }
    }
  }
}
