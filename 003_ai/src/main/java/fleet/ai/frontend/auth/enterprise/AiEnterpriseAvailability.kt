/*
 * Describes whether AI enterprise mode can be used. Enabled carries the token, service URL and
 * company name, Disabled variants carry a message or company name, and Fallback objects carry
 * nothing. A lazily created logger is named after the provider entity class.
 */
package fleet.ai.frontend.auth.enterprise

import fleet.ai.cloud.common.GrazieCloudUrl
import fleet.util.logging.KLoggers

sealed interface AiEnterpriseAvailability {

  data class Enabled(val token: TbaToken, val serviceUrl: GrazieCloudUrl, val companyName: String) : AiEnterpriseAvailability

  sealed interface Disabled : AiEnterpriseAvailability {
    data class ProvisioningError(val message: String) : Disabled
    data class Prohibited(val companyName: String) : Disabled
  }

  sealed interface Fallback : AiEnterpriseAvailability {
    data object NotProvisioned : Fallback
    data object UnknownToProvisioner : Fallback
  }
}


internal val logger by lazy { KLoggers.logger(AiEnterpriseAvailabilityProviderEntity::class) }
