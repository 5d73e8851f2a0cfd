package fleet.ai.frontend.api.cloud

import fleet.ai.cloud.common.GrazieCloudUrl
import fleet.ai.cloud.common.UrlTiedGrazieToken
import fleet.ai.frontend.auth.enterprise.TbaToken
import fleet.common.license.ProductLicense

/**
 * Sealed, so a when over this status can be exhaustive; adding a subtype makes every such when
 * handle it.
 */
sealed interface AiCloudAuthenticationStatus {
  /**
   * Being Authenticated does not guarantee a token: WaitingForToken, NoLicense, TrialRequested,
   * Enterprise.Prohibited and Trial.WaitingForConsent carry none, so match the concrete subtype
   * before reading one.
   */
  sealed interface Authenticated : AiCloudAuthenticationStatus {
    sealed interface Pro : Authenticated {
      val productLicense: ProductLicense
      data class Active(val token: UrlTiedGrazieToken, override val productLicense: ProductLicense) : Pro
      data class OutOfCredits(val token: UrlTiedGrazieToken, override val productLicense: ProductLicense) : Pro
      data class Expired(val token: UrlTiedGrazieToken, override val productLicense: ProductLicense) : Pro
    }

    sealed interface Enterprise : Authenticated {
      /**
       * Unlike Pro and Trial, this token is not URL-tied, so the service URL is kept alongside it.
       */
      data class Active(
        val token: TbaToken,
        val serviceUrl: GrazieCloudUrl,
        override val companyName: String,
      ) : Enterprise

      data class Prohibited(override val companyName: String) : Enterprise

      val companyName: String
    }

    sealed interface Trial : Authenticated {
      val productLicense: ProductLicense
      data class Active(val token: UrlTiedGrazieToken, override val productLicense: ProductLicense) : Trial
      data class OutOfCredits(val token: UrlTiedGrazieToken, override val productLicense: ProductLicense) : Trial
      data class Expired(val token: UrlTiedGrazieToken, override val productLicense: ProductLicense) : Trial
      data class WaitingForConsent(override val productLicense: ProductLicense) : Trial
    }

    data class TrialRequested(
      val state: AiTrialRequestState
    ) : Authenticated

    data object WaitingForToken : Authenticated
    data object NoLicense : Authenticated
  }

  data object NoAuthentication : AiCloudAuthenticationStatus
  data object InternalError : AiCloudAuthenticationStatus

  sealed interface AuthenticationError : AiCloudAuthenticationStatus {
    data object FailedToLogIn : AuthenticationError
    data object TerritoryLimitation : AuthenticationError
    data object TooManyRequests : AuthenticationError
    data object AiServiceUnavailable : AuthenticationError
    data object TrialNotAvailable : AuthenticationError
    data object Banned : AuthenticationError
  }
}
