/*
 * Turns a debug frontend setting into a fake AI cloud authentication status, so each sign-in state
 * can be shown without a real account or license. obtainMockedAuthenticationStatus reads the
 * setting on every call and maps each enum constant to one status variant, returning null for
 * Real. Token-carrying variants get the caller's token or a placeholder. License-carrying variants
 * share one lazily built license, and trial-request variants carry the given user. That shared
 * license is the only state kept between calls.
 */
package fleet.ai.frontend.auth

import fleet.ai.cloud.common.GrazieCloudUrl
import fleet.ai.cloud.common.GrazieToken
import fleet.ai.cloud.common.UrlTiedGrazieToken
import fleet.ai.frontend.api.cloud.AiCloudAuthenticationStatus
import fleet.ai.frontend.api.cloud.AiProAgreementDocument
import fleet.ai.frontend.api.cloud.AiTrialRequestState
import fleet.authentication.JbaUser
import fleet.common.license.LicenseError
import fleet.common.license.LicenseProduct
import fleet.common.license.ProductLicense
import fleet.frontend.settings.queryFrontendSettings
import kotlinx.serialization.Serializable

/**
 * Returns the status chosen in the debug settings, or null when the setting is Real; the user is
 * placed only into the TrialRequested variants.
 */
fun obtainMockedAuthenticationStatus(
  realToken: UrlTiedGrazieToken?,
  user: JbaUser,
): AiCloudAuthenticationStatus? {
  // With no real token, a placeholder token with an empty token and URL lets the
  // token-carrying Authenticated variants still be built.
  val token = realToken ?: UrlTiedGrazieToken(
    token = GrazieToken(""),
    url = GrazieCloudUrl(""),
  )
  // The when is an expression over the enum, so it must stay exhaustive: a new
  // MockedAuthenticationStatus constant fails to compile until it gets a branch here.
  return when (queryFrontendSettings(AiAuthenticationDebugSettings.mockedAuthenticationStatus)) {
    MockedAuthenticationStatus.Real -> null
    // Pro and Trial Active, Expired and OutOfCredits all reuse the same fakeProductLicense
    // instance together with the resolved token.
    MockedAuthenticationStatus.AuthenticatedProActive -> AiCloudAuthenticationStatus.Authenticated.Pro.Active(token, fakeProductLicense)
    MockedAuthenticationStatus.AuthenticatedProExpired -> AiCloudAuthenticationStatus.Authenticated.Pro.Expired(token, fakeProductLicense)
    MockedAuthenticationStatus.AuthenticatedProOutOfCredits -> AiCloudAuthenticationStatus.Authenticated.Pro.OutOfCredits(token, fakeProductLicense)
    MockedAuthenticationStatus.AuthenticatedTrialActive -> AiCloudAuthenticationStatus.Authenticated.Trial.Active(token, fakeProductLicense)
    MockedAuthenticationStatus.AuthenticatedTrialExpired -> AiCloudAuthenticationStatus.Authenticated.Trial.Expired(token, fakeProductLicense)
    MockedAuthenticationStatus.AuthenticatedTrialOutOfCredits -> AiCloudAuthenticationStatus.Authenticated.Trial.OutOfCredits(token, fakeProductLicense)
    // WaitingForConsent takes only the license, so the token is not used in this branch.
    MockedAuthenticationStatus.AuthenticatedTrialWaitingForConsent -> AiCloudAuthenticationStatus.Authenticated.Trial.WaitingForConsent(
      fakeProductLicense)
    MockedAuthenticationStatus.AuthenticatedTrialRequestedRejected -> {
      // The rejection reason comes from a second debug setting, which is read only when this
      // branch is taken.
      val rejectionReason = queryFrontendSettings(AiAuthenticationDebugSettings.mockedTrialRejectionReason)
      AiCloudAuthenticationStatus.Authenticated.TrialRequested(AiTrialRequestState.Rejected(rejectionReason, user))
    }
    MockedAuthenticationStatus.AuthenticatedTrialRequestedUnsignedAgreement -> AiCloudAuthenticationStatus.Authenticated.TrialRequested(
      AiTrialRequestState.UnsignedAgreement(document = AiProAgreementDocument("Fake Agreement", "#fake-version"), user))
    // The exception is only built and wrapped, never thrown; its stack trace points at this call.
    MockedAuthenticationStatus.AuthenticatedTrialRequestedError -> AiCloudAuthenticationStatus.Authenticated.TrialRequested(
      AiTrialRequestState.Error(LicenseError.Unknown(IllegalStateException("Fake exception").apply { fillInStackTrace() }), user))
    // From here on the variants are singletons that carry no token, license or user.
    MockedAuthenticationStatus.AuthenticatedWaitingForToken -> AiCloudAuthenticationStatus.Authenticated.WaitingForToken
    MockedAuthenticationStatus.AuthenticatedNoLicense -> AiCloudAuthenticationStatus.Authenticated.NoLicense
    MockedAuthenticationStatus.NoAuthentication -> AiCloudAuthenticationStatus.NoAuthentication
    MockedAuthenticationStatus.InternalError -> AiCloudAuthenticationStatus.InternalError
    MockedAuthenticationStatus.AuthenticationErrorAiServiceUnavailable -> AiCloudAuthenticationStatus.AuthenticationError.AiServiceUnavailable
    MockedAuthenticationStatus.AuthenticationErrorFailedToLogin -> AiCloudAuthenticationStatus.AuthenticationError.FailedToLogIn
    MockedAuthenticationStatus.AuthenticationErrorTerritoryLimitation -> AiCloudAuthenticationStatus.AuthenticationError.TerritoryLimitation
    MockedAuthenticationStatus.AuthenticationErrorTooManyRequests -> AiCloudAuthenticationStatus.AuthenticationError.TooManyRequests
    MockedAuthenticationStatus.AuthenticationErrorTrialNotAvailable -> AiCloudAuthenticationStatus.AuthenticationError.TrialNotAvailable
    MockedAuthenticationStatus.AuthenticationErrorBanned -> AiCloudAuthenticationStatus.AuthenticationError.Banned
  }
}

/**
 * Built on first use and then shared by every call; all text fields are empty strings and every
 * flag is false.
 */
private val fakeProductLicense by lazy {
  ProductLicense(
    licenseId = "",
    licenseToken = "",
    ticketId = "",
    productCode = "",
    productName = "",
    isTrial = false,
    userId = "",
    email = "",
    expiryDateEpochMilli = 100500,
    canBeUsed = false,
    sendTelemetry = false,
    isOffline = false,
    licenseProduct = LicenseProduct("", null, null, null, emptyMap()),
  )
}

/**
 * What the debug setting makes the AI sign-in report; Real keeps the actual status.
 */
@Serializable
enum class MockedAuthenticationStatus {
  Real,
  AuthenticatedProActive,
  AuthenticatedProExpired,
  AuthenticatedProOutOfCredits,
  AuthenticatedTrialActive,
  AuthenticatedTrialExpired,
  AuthenticatedTrialOutOfCredits,
  AuthenticatedTrialWaitingForConsent,
  AuthenticatedTrialRequestedRejected,
  AuthenticatedTrialRequestedUnsignedAgreement,
  AuthenticatedTrialRequestedError,
  AuthenticatedWaitingForToken,
  AuthenticatedNoLicense,
  NoAuthentication,
  InternalError,
  AuthenticationErrorAiServiceUnavailable,
  AuthenticationErrorFailedToLogin,
  AuthenticationErrorTerritoryLimitation,
  AuthenticationErrorTooManyRequests,
  AuthenticationErrorTrialNotAvailable,
  AuthenticationErrorBanned
}
