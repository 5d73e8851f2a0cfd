/*
 * Derives the user's AI cloud access state from enterprise provisioning, the enterprise auth
 * setting, the JBA login, the user's licenses and per-user database entities. It then turns that
 * state into either a usable GrazieCloudConfiguration or an AiAuthenticationError.
 * obtainAiCloudAuthenticationStatus is the one place that reads those entities.
 * obtainGrazieCloudConfiguration, isAiLicenseActive and isJetBrainsLicense recompute the status
 * through it on every call instead of caching it. withActiveGrazieConfiguration runs a block only
 * while a freshly computed configuration still equals the one it was given.
 */
package fleet.ai.frontend.api.cloud

import fleet.ai.cloud.common.GrazieCloudUrl
import fleet.ai.cloud.common.UrlTiedGrazieToken
import fleet.ai.frontend.auth.enterprise.TbaToken
import fleet.common.license.ProductLicense
import ai.grazie.quota.Quota
import ai.grazie.utils.mpp.time.Timestamp
import com.jetbrains.rhizomedb.entities
import fleet.ai.cloud.common.GrazieCloudConfiguration
import fleet.ai.frontend.api.Result
import fleet.ai.frontend.api.cloud.AiCloudAuthenticationStatus.Authenticated
import fleet.ai.frontend.api.cloud.AiCloudAuthenticationStatus.AuthenticationError
import fleet.ai.frontend.api.cloud.AiCloudAuthenticationStatus.InternalError
import fleet.ai.frontend.api.cloud.AiCloudAuthenticationStatus.NoAuthentication
import fleet.ai.frontend.api.valueOrNull
import fleet.ai.frontend.auth.AuthenticationActionIds
import fleet.ai.frontend.auth.obtainMockedAuthenticationStatus
import fleet.ai.frontend.auth.enterprise.AiEnterpriseAvailability
import fleet.ai.frontend.auth.enterprise.AiEnterpriseAvailabilityProviderEntity
import fleet.ai.frontend.settings.AiAuthSettings
import fleet.authentication.AuthenticationActionId
import fleet.authentication.JbaAuthenticationStatus
import fleet.authentication.JbaUser
import fleet.authentication.jbaAuthenticationStatus
import fleet.frontend.settings.queryFrontendSettings
import fleet.kernel.rete.UnsatisfiedMatchException
import fleet.kernel.withCondition
import fleet.util.logging.KLoggers
import kotlinx.coroutines.CoroutineScope

/**
 * Closed hierarchy of access states, so every `when` over it is exhaustive. Only the Active
 * variants of Pro, Trial and Enterprise can yield a configuration. Other variants that carry a
 * token or license keep it so that messages and actions can refer to it.
 */
sealed interface AiCloudAuthenticationStatus {
  sealed interface Authenticated : AiCloudAuthenticationStatus {
    sealed interface Pro : Authenticated {
      val productLicense: ProductLicense
      /**
       * Pro covers both the AIP non-trial license and the AIPU license (see isPro and isUltimate).
       */
      data class Active(val token: UrlTiedGrazieToken, override val productLicense: ProductLicense) : Pro
      data class OutOfCredits(val token: UrlTiedGrazieToken, override val productLicense: ProductLicense) : Pro
      data class Expired(val token: UrlTiedGrazieToken, override val productLicense: ProductLicense) : Pro
    }

    /**
     * Enterprise states come from the provisioner rather than from a JBA license, so they carry a
     * company name instead of a ProductLicense.
     */
    sealed interface Enterprise : Authenticated {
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
      /**
       * Trial state before the user has accepted the terms; no token exists yet, so it holds only
       * the license.
       */
      data class WaitingForConsent(override val productLicense: ProductLicense) : Trial
    }

    /**
     * The user has no AI license but a trial request state exists for them.
     */
    data class TrialRequested(
      val state: AiTrialRequestState
    ) : Authenticated

    /**
     * The user has a Pro, Ultimate or trial license, but no per-user token has been stored yet.
     */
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

/**
 * Lazy, so the logger is created only when withActiveGrazieConfiguration first logs a cancelled
 * match.
 */
private val logger by lazy { KLoggers.logger(AiCloudAuthenticationStatus::class) }

/**
 * forceJbaAuth = true ignores enterprise availability and evaluates only the JBA path;
 * withActiveGrazieConfiguration logs this variant next to the normal one.
 */
fun obtainAiCloudAuthenticationStatus(forceJbaAuth: Boolean = false): AiCloudAuthenticationStatus {
  // Enterprise availability is used only if exactly one provider entity exists, it has a value,
  // forceJbaAuth is false and the enterprise setting is on. Otherwise the UnknownToProvisioner
  // fallback sends control down the JBA path.
  val enterpriseStatus: AiEnterpriseAvailability = AiEnterpriseAvailabilityProviderEntity.singleOrNull()?.availabilityState?.value
    ?.takeIf { (!forceJbaAuth && queryFrontendSettings(AiAuthSettings.enterprise)) }
    ?: AiEnterpriseAvailability.Fallback.UnknownToProvisioner

  return when (enterpriseStatus) {
    is AiEnterpriseAvailability.Enabled ->
      Authenticated.Enterprise.Active(enterpriseStatus.token,
                                      enterpriseStatus.serviceUrl,
                                      enterpriseStatus.companyName)
    is AiEnterpriseAvailability.Disabled.Prohibited ->
      Authenticated.Enterprise.Prohibited(enterpriseStatus.companyName)
    is AiEnterpriseAvailability.Disabled.ProvisioningError -> NoAuthentication
    is AiEnterpriseAvailability.Fallback -> {
      val jbaStatus = jbaAuthenticationStatus()
      when (jbaStatus) {
        is JbaAuthenticationStatus.Authenticated -> {
          val jbaUser = jbaStatus.user
          // Auth state for the user: holds the login failure and the consent result; it may be
          // absent.
          val authUserStateEntity = entities(AuthUserStateEntity.user, jbaUser)
            .singleOrNull()
          // Picks the best license by the precedence in aiLicense; null means the user has no AI
          // license at all.
          val aiLicense = jbaUser.aiLicense()
          val aiUserStateEntity = entities(GrazieCloudUserStateEntity.user, jbaUser)
            .singleOrNull()
          // A mocked status, when one is returned, overrides everything derived below.
          val mocked = obtainMockedAuthenticationStatus(aiUserStateEntity?.token, jbaUser)
          if (mocked != null) return mocked
          // Quota is looked up only through the per-user state entity, so it stays null when that
          // entity is missing.
          val quota = if (aiUserStateEntity != null) {
            entities(GrazieCloudQuotaStateEntity.userState, aiUserStateEntity)
              .singleOrNull()?.quota
          }
          else null
          // Missing license is decided before any failure flag, so a user without a license never
          // sees login errors here.
          if (aiLicense == null) {
            val requestState = obtainAiTrialRequestState(jbaUser)
            if (requestState == null) Authenticated.NoLicense else AiCloudAuthenticationStatus.Authenticated.TrialRequested(requestState)
          }
          else if (authUserStateEntity?.failure == AuthFailure.AI_SERVICE_UNAVAILABLE) {
            AuthenticationError.AiServiceUnavailable
          }
          else if (authUserStateEntity?.failure == AuthFailure.TERRITORY_LIMITATION) {
            AuthenticationError.TerritoryLimitation
          }
          else if (authUserStateEntity?.failure == AuthFailure.TRIAL_IS_NOT_AVAILABLE) {
            AuthenticationError.TrialNotAvailable
          }
          else if (authUserStateEntity?.failure == AuthFailure.FAILED_TO_LOGIN) {
            AuthenticationError.FailedToLogIn
          }
          else if (authUserStateEntity?.failure == AuthFailure.USER_WAS_BANNED) {
            AuthenticationError.Banned
          }
          else if (authUserStateEntity?.failure == AuthFailure.TOO_MANY_REQUESTS) {
            AuthenticationError.TooManyRequests
          }
          else if (authUserStateEntity?.failure == AuthFailure.OTHER) {
            AuthenticationError.FailedToLogIn
          }
          else if (isPro(aiLicense) || isUltimate(aiLicense)) {
            aiUserStateEntity
              ?.let {
                if (it.token == null) {
                  Authenticated.WaitingForToken
                }
                else {
                  when {
                    // Short-circuits: an expired license gives Expired without reading the quota.
                    // Otherwise the quota must be present, and its `until` must be non-null (see
                    // Quota.isExpired).
                    aiLicense.isExpired || quota!!.isExpired() ->
                      Authenticated.Pro.Expired(it.token!!, aiLicense)
                    quota.isOutOfCredits() ->
                      Authenticated.Pro.OutOfCredits(it.token!!, aiLicense)
                    else ->
                      Authenticated.Pro.Active(it.token!!, aiLicense)
                  }
                }
              }
              ?: Authenticated.WaitingForToken
          }
          else if (isTrial(aiLicense)) {
            // Unlike the Pro branch, pending consent is checked before the token. A trial user
            // still waiting for consent therefore gets WaitingForConsent even without a token.
            when {
              authUserStateEntity?.consent == ConsentResult.Waiting ->
                Authenticated.Trial.WaitingForConsent(aiLicense)

              aiUserStateEntity?.token == null -> Authenticated.WaitingForToken

              // Same order as Pro: license expiry, then quota expiry, then credits, so an expired
              // trial with spent credits reports Expired.
              aiLicense.isExpired || quota!!.isExpired() ->
                Authenticated.Trial.Expired(aiUserStateEntity.token!!, aiLicense)

              quota.isOutOfCredits() ->
                Authenticated.Trial.OutOfCredits(aiUserStateEntity.token!!, aiLicense)

              else ->
                Authenticated.Trial.Active(aiUserStateEntity.token!!, aiLicense)
            }
          }
          else {
            InternalError
          }
        }
        else -> NoAuthentication
      }
    }
  }
}

fun obtainGrazieCloudConfiguration(): Result<GrazieCloudConfiguration, AiAuthenticationError> {
  // Recomputes the status on every call, so callers see current entity state rather than a
  // snapshot.
  return obtainGrazieCloudConfiguration(obtainAiCloudAuthenticationStatus())
}

fun obtainGrazieCloudConfiguration(
  status: AiCloudAuthenticationStatus
): Result<GrazieCloudConfiguration, AiAuthenticationError> {
  // Only the three Active states produce a configuration; Enterprise also passes its own service
  // URL. Every other status becomes Result.Error carrying the message from toError.
  return when (status) {
    is Authenticated.Pro.Active ->
      Result.Ok(GrazieCloudConfiguration(status.token))
    is Authenticated.Trial.Active ->
      Result.Ok(GrazieCloudConfiguration(status.token))
    is Authenticated.Enterprise.Active ->
      Result.Ok(GrazieCloudConfiguration(status.serviceUrl, status.token))
    else ->
      Result.Error(status.toError() ?: error("Failed to obtain error associated with current authentication status (was ${status::class.qualifiedName})"))
  }
}

suspend fun <ResultType> withActiveGrazieConfiguration(
  configuration: GrazieCloudConfiguration,
  block: suspend CoroutineScope.(GrazieCloudConfiguration) -> ResultType
): ResultType {
  try {
    // The condition compares a freshly computed configuration by equality with the one passed in.
    // It is false whenever the status is not active, because valueOrNull then gives null.
    return withCondition({ obtainGrazieCloudConfiguration().valueOrNull() == configuration }) {
      block(configuration)
    }
  }
  catch (unsatisfiedMatchException: UnsatisfiedMatchException) {
    // Logs both the normal and the JBA-only status at the moment of cancellation, then rethrows so
    // the caller still sees the exception.
    logger.debug { "Match cancelled in withActiveGrazieConfiguration with $unsatisfiedMatchException.\nStatus: (${obtainAiCloudAuthenticationStatus()}; ${obtainAiCloudAuthenticationStatus(true)})." }
    throw unsatisfiedMatchException
  }
}

fun isAiLicenseActive(): Boolean {
  // True only for Pro.Active, Trial.Active and Enterprise.Active, since only those yield a
  // configuration.
  return obtainGrazieCloudConfiguration().valueOrNull() != null
}

fun Quota.isExpired(): Boolean {
  // Throws IllegalArgumentException with this message when the quota has no end time.
  val until = requireNotNull(until) { "ai.grazie.quota.Quota.until can't be null in AI Light and AI Pro" }
  // Expired once the current time is strictly after `until`.
  return Timestamp.now().after(until)
}

fun Quota.isOutOfCredits(): Boolean {
  // Uses >= so reaching the limit already counts. For example, current 100 with maximum 100 gives
  // true, and 99 with maximum 100 gives false.
  return current.amount >= maximum.amount
}

// Active licenses win over expired ones; within each group Ultimate, then Pro, then Trial.
fun JbaUser.aiLicense(): ProductLicense? {
  // Within a group, the first license in the user's `licenses` order is taken. Example: an expired
  // Ultimate plus an active trial returns the trial. Returns null when no license matches any of
  // the three kinds.
  val (ultimateExpired, ultimateActive) = licenses
    .filter(::isUltimate)
    .partition { it.isExpired }
  val (proExpired, proActive) = licenses
    .filter(::isPro)
    .partition { it.isExpired }
  val (trialExpired, trialActive) = licenses
    .filter(::isTrial)
    .partition { it.isExpired }
  return ultimateActive.firstOrNull()
    ?: proActive.firstOrNull()
    ?: trialActive.firstOrNull()
    ?: ultimateExpired.firstOrNull()
    ?: proExpired.firstOrNull()
    ?: trialExpired.firstOrNull()
}

private fun isTrial(productLicense: ProductLicense): Boolean {
  // Trial and Pro share the AIP product code and differ only by the trial flag.
  return productLicense.product.code == AiLicenseKind.AIP.code &&
         productLicense.trial == true
}

private fun isPro(productLicense: ProductLicense): Boolean {
  return productLicense.product.code == AiLicenseKind.AIP.code &&
         productLicense.trial == false
}

private fun isUltimate(productLicense: ProductLicense): Boolean {
  // Only a non-trial AIPU license counts; an AIPU license with the trial flag set matches none of
  // the three kinds.
  return productLicense.product.code == AiLicenseKind.AIPU.code &&
         productLicense.trial == false
}

fun AiCloudAuthenticationStatus.toError(): AiAuthenticationError? {
  // Maps each status to a message and an optional action. The three Active states return null
  // early because they are not errors. Prohibited and TerritoryLimitation get no action.
  val (text, actionId) = when (this) {
    NoAuthentication -> "Log in to JetBrains AI to continue" to AuthenticationActionId.JBALogIn
    InternalError -> "Failed to Log In" to AuthenticationActionIds.ContactSupport
    is Authenticated.Pro.Active -> return null
    is Authenticated.Pro.Expired -> "Your AI License has expired" to AuthenticationActionId.JBAManageLicenses
    is Authenticated.Pro.OutOfCredits -> "Your AI License ran out of volume" to AuthenticationActionIds.RequestLimitsIncrease
    is Authenticated.Trial.Active -> return null
    is Authenticated.Trial.Expired -> "Your AI Trial has expired" to AuthenticationActionIds.GetProLicense
    is Authenticated.Trial.OutOfCredits -> "Your AI Trial ran out of volume" to AuthenticationActionIds.GetProLicense
    is Authenticated.Trial.WaitingForConsent -> "Agree with Terms of Service to start the trial" to AuthenticationActionIds.ActivateLicense
    is Authenticated.Enterprise.Active -> return null
    is Authenticated.Enterprise.Prohibited -> "JetBrains AI is prohibited by your organization" to null
    is Authenticated.WaitingForToken -> "Welcome to JetBrains AI" to AuthenticationActionIds.ActivateLicense
    is Authenticated.NoLicense, is Authenticated.TrialRequested -> "No active AI license found" to AuthenticationActionIds.GetProLicense
    is AuthenticationError.FailedToLogIn -> "Failed to Log In" to AuthenticationActionIds.ContactSupport
    is AuthenticationError.TerritoryLimitation -> "Failed to access due to regional restrictions" to null
    is AuthenticationError.TooManyRequests -> "Too many requests to JetBrains AI" to AuthenticationActionId.JBALogIn
    is AuthenticationError.TrialNotAvailable -> "Trial is not available" to AuthenticationActionIds.GetProLicense
    is AuthenticationError.Banned -> "Authentication error" to AuthenticationActionIds.ContactSupport
    is AuthenticationError.AiServiceUnavailable -> "AI service is not available at the moment" to AuthenticationActionIds.ContactSupport
  }
  // When an action id is present it is wrapped as the error's fix; otherwise the error carries no
  // fix.
  return AiAuthenticationError(text, actionId?.let { AiAuthenticationError.Fix.from(it) })
}

fun isJetBrainsLicense() : Boolean {
  // Only active states can match: Pro and Trial compare the license's licensee name, and
  // Enterprise compares the company name, each against a fixed string.
  return when (val status = obtainAiCloudAuthenticationStatus()) {
    is Authenticated.Pro.Active -> status.productLicense.licenseeName == "JetBrains Team"
    is Authenticated.Trial.Active -> status.productLicense.licenseeName == "JetBrains Team"
    is Authenticated.Enterprise.Active -> status.companyName == "JetBrains"
    else -> false
  }
}
