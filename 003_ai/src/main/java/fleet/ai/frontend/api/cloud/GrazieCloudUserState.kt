/*
 * Obtains and keeps the JetBrains AI (Grazie) access token for the signed-in JBA user, storing it
 * in rhizomedb entities together with quota and auth state. getGrazieJbaAuthToken first tries a
 * stored token through findExistingGrazieToken, which reuses it without a server call, verifies it
 * remotely or refreshes it. When nothing usable is stored, it resolves the cloud URL and calls
 * obtainNewToken. That function reads or registers the backend user state, waiting for a consent
 * answer for "AIL" licenses, and records failures in AuthUserStateEntity before requesting access.
 * setGrazieToken saves an obtained token along with freshly fetched quota and clears consent.
 */
package fleet.ai.frontend.api.cloud

import ai.grazie.model.auth.GrazieUserState
import ai.grazie.model.cloud.exceptions.HTTPStatusException
import ai.grazie.utils.jwt.JWTToken
import ai.grazie.utils.mpp.time.Duration
import ai.grazie.utils.mpp.time.Timestamp

import com.jetbrains.rhizomedb.EntityBuilder
import com.jetbrains.rhizomedb.entities
import com.jetbrains.rhizomedb.exists
import com.jetbrains.rhizomedb.takeIfExists

import fleet.ai.cloud.common.GrazieCloudUrl
import fleet.ai.cloud.common.GrazieToken
import fleet.ai.cloud.common.UrlTiedGrazieToken
import fleet.ai.cloud.common.createBareGrazieClient
import fleet.ai.cloud.common.createGrazieClient
import fleet.ai.frontend.api.Result
import fleet.ai.frontend.api.internal.AiReports
import fleet.ai.frontend.api.isError
import fleet.ai.frontend.api.valueOrNull
import fleet.ai.frontend.auth.showLicenseExpiredDialog
import fleet.authentication.JbaAuthenticationStatus
import fleet.authentication.JbaUser
import fleet.authentication.jbaAuthenticationStatus
import fleet.common.log
import fleet.common.withProgress
import fleet.kernel.change
import fleet.kernel.rete.filter
import fleet.kernel.rete.first
import fleet.kernel.rete.query
import fleet.util.async.catching
import fleet.util.logging.KLogger
import fleet.util.logging.KLoggers

import kotlinx.coroutines.channels.BufferOverflow
import kotlinx.coroutines.flow.MutableSharedFlow

/**
 * Returns Ok(null) when the user is not authenticated or no token could be obtained, and returns
 * Error only when the cloud URL stays unresolved.
 */
suspend fun getGrazieJbaAuthToken(): Result<UrlTiedGrazieToken?, GrazieTokenUpdateError> {
  val user = (jbaAuthenticationStatus() as? JbaAuthenticationStatus.Authenticated)?.user
    ?: return Result.Ok(null)
  logger.debug { "Getting JBA token" }

  // check token storage
  val existingToken = findExistingGrazieToken()
  if (existingToken != null) {
    return Result.Ok(existingToken)
  }

  logger.debug { "Trying to obtain a new token" }
  return withProgress("Logging in to JetBrains AI…") {
    val progress = this
    val token = withGrazieCloudLoginProgress(progress) {
      when (val grazieUrlState = obtainGrazieCloudUrlState()) {
        is GrazieCloudUrlState.Resolved -> Result.Ok(obtainNewToken(user, grazieUrlState.url))
        is GrazieCloudUrlState.Unresolved -> Result.Error(GrazieTokenUpdateError.AiServiceUnavailable)
      }
    }
    logger.debug { "Obtained token (error: ${token.isError}}). isNullOrEmpty=${token.valueOrNull()?.token?.value.isNullOrEmpty()}" }
    // Only a non-null token from an Ok result is reported and persisted, so errors and null
    // results leave stored state as it was.
    val obtainedToken = if (token is Result.Ok) token.value else null
    if (obtainedToken != null) {
      log(AiReports.ObtainGrazieTokenSuccessfully)
      setGrazieToken(user, obtainedToken)
    }
    token
  }
}

private suspend fun findExistingGrazieToken(): UrlTiedGrazieToken? {
  // With no stored state, null sends the caller down the new-login path.
  val entity = GrazieCloudUserStateEntity.singleOrNull() ?: return null
  val currentToken = entity.token
  // An empty stored value is treated as absent instead of being parsed as a JWT, which forces a
  // fresh login.
  if (currentToken.token.value.isEmpty()) {
    logger.warn { "Token value was empty for some reason for $entity" }
    return null
  }

  logger.debug {
    "Found existing token in entity. Expiration=${JWTToken(currentToken.token.value).expiration}, now=${Timestamp.now()}, lastVerified=${entity.tokenVerificationTimestamp}"
  }

  // a token that is still valid and was verified remotely not long ago is used as is
  if (JWTToken(currentToken.token.value).expiration.after(Timestamp.now()) &&
      entity.tokenVerificationTimestamp.plus(verifyRemotelyEveryDuration).after(Timestamp.now())
  ) {
    // Example: a token verified at 10:00 whose JWT expires at 18:00 is returned here until 14:00;
    // after that, each call asks the server again.
    return currentToken
  }

  // A null result propagates so the caller obtains a new token. A refreshed token differs from the
  // current one and is saved, which also resets the verification timestamp.
  val token = verifyRefreshGrazieToken(currentToken)
  if (token != null && token != currentToken) {
    setGrazieToken(entity.user, token)
  }
  return token
}

/**
 * Keeps the same token while the server reports an expiration in the future. Otherwise the
 * refreshed value is bound to the same URL through copy, and the result is null when refresh
 * yields nothing.
 */
private suspend fun verifyRefreshGrazieToken(currentToken: UrlTiedGrazieToken): UrlTiedGrazieToken? {
  logger.debug {
    "Verifying current token $currentToken"
  }
  val authClient = createGrazieClient(currentToken).toBackendAuthenticationClient()
  val expTime = authClient.verify()

  logger.debug {
    "Verified token on server, expirationTimestamp=$expTime"
  }

  if (expTime != null && expTime.after(Timestamp.now())) {
    return currentToken
  }
  logger.debug {
    "Refreshing token"
  }
  val newToken = authClient.refresh() ?: return null
  return currentToken.copy(token = newToken)
}

/**
 * The longest gap between remote verifications for a token whose JWT has not yet expired.
 */
private val verifyRemotelyEveryDuration = Duration.hours(4)

suspend fun setGrazieToken(user: JbaUser, token: UrlTiedGrazieToken) {
  // Quota is fetched over the network before the transaction. If the user no longer exists,
  // nothing is written.
  val quotaData = createGrazieClient(token).quota().get()

  change {
    if (user.exists()) {
      val userStateBuilder = EntityBuilder<GrazieCloudUserStateEntity> { builder ->
        builder.set(GrazieCloudUserStateEntity.user, user)
        builder.set(GrazieCloudUserStateEntity.token, token)
        builder.set(GrazieCloudUserStateEntity.tokenVerificationTimestamp, Timestamp.now())
      }
      // Reuses this user's state entity when one exists, so the quota entity below links to a
      // single user state.
      val userState = GrazieCloudUserStateEntity.user.entities(user).singleOrNull()
                        ?.apply { update(this, userStateBuilder) }
                      ?: new(GrazieCloudUserStateEntity, userStateBuilder)

      val existingQuotaState = GrazieCloudQuotaStateEntity.userState.entities(userState).singleOrNull()
      if (existingQuotaState == null) {
        // The updateRequests flow is created only with a new quota entity. It replays the latest
        // request and drops older ones, and later updates keep the same flow.
        new(GrazieCloudQuotaStateEntity) { builder ->
          builder.set(GrazieCloudQuotaStateEntity.userState, userState)
          builder.set(GrazieCloudQuotaStateEntity.quota, quotaData)
          builder.set(
            GrazieCloudQuotaStateEntity.updateRequests,
            MutableSharedFlow(
              replay = 1,
              onBufferOverflow = BufferOverflow.DROP_OLDEST
            )
          )
        }
      }
      else {
        update(existingQuotaState) { builder ->
          builder.set(GrazieCloudQuotaStateEntity.quota, quotaData)
        }
      }

      val authStateBuilder = EntityBuilder<AuthUserStateEntity> { builder ->
        builder.set(AuthUserStateEntity.user, user)
        builder.set(AuthUserStateEntity.consent, null)
      }
      // AuthUserStateEntity is looked up without a user filter, so one instance is overwritten for
      // whichever user logs in, and consent is reset to null.
      val existingAuthState = AuthUserStateEntity.singleOrNull()
      if (existingAuthState == null) {
        new(AuthUserStateEntity, authStateBuilder)
      }
      else {
        update(existingAuthState, authStateBuilder)
      }
    }
  }
}

/**
 * Returns null when the user has no AI license, when the user state is missing, declined or
 * failed, or when obtaining access fails.
 */
suspend fun obtainNewToken(user: JbaUser, url: GrazieCloudUrl): UrlTiedGrazieToken? {
  logger.debug {
    "Obtaining new token for ${user.toDebugString()} at $url"
  }

  val jwt = user.jwtToken
  val license = user.aiLicense()
  if (license == null) {
    logger.debug {
      "No ai license found for ${user.toDebugString()}"
    }
    return null
  }
  val client = createBareGrazieClient(url).toBackendAuthenticationClient()

  val userStateResult = catching {
    logger.debug { "Requesting user state for ${user.toDebugString()}" }
    // A non-null state means the user is already known to the backend, so no registration is
    // needed.
    val state = client.userInformationOrNull(jwt)
    logger.debug {
      "User state call result for ${user.toDebugString()}: $state"
    }
    if (state != null) {
      return@catching state
    }
    logger.debug { "User state was not received for ${user.toDebugString()}, will proceed with registration" }
    if (license.product.code != "AIL") {
      return@catching client.register(jwt)
    }
    // registration needs the user's consent, wait until the dialog is answered
    val userState = change {
      val stateBuilder = EntityBuilder<AuthUserStateEntity> { builder ->
        builder.set(AuthUserStateEntity.user, user)
        builder.set(AuthUserStateEntity.consent, ConsentResult.Waiting)
      }
      AuthUserStateEntity.singleOrNull()?.apply { update(this, stateBuilder) }
      ?: new(AuthUserStateEntity, stateBuilder)
    }
    // Suspends until consent leaves Waiting. If the entity is deleted, the query yields null,
    // which passes the filter and skips registration.
    val consentResult = query { userState.takeIfExists()?.consent }
      .filter { it != ConsentResult.Waiting }
      .first()

    // Any answer other than Accepted gives a null state, which ends the flow at the getOrNull
    // check below.
    when (consentResult) {
      ConsentResult.Accepted -> client.register(jwt)
      else -> null
    }
  }

  userStateResult.exceptionOrNull()?.let { error ->
    logger.trace(error) {
      "User state or registration failed for ${user.toDebugString()}"
    }
    // Maps backend HTTP statuses to the AuthFailure stored for the user; statuses not listed
    // become OTHER.
    val failure = when (error) {
      is HTTPStatusException.UnavailableForLegalReasons -> AuthFailure.TERRITORY_LIMITATION
      is HTTPStatusException.TooManyRequests -> AuthFailure.TOO_MANY_REQUESTS
      else -> AuthFailure.OTHER
    }
    logger.warn(error) { "Backend registration failed for ${user.toDebugString()} with $failure" }
    change {
      val failureBuilder = EntityBuilder<AuthUserStateEntity> { builder ->
        builder.set(AuthUserStateEntity.user, user)
        builder.set(AuthUserStateEntity.failure, failure)
      }
      val existing = AuthUserStateEntity.singleOrNull()
      if (existing == null) {
        new(AuthUserStateEntity, failureBuilder)
      }
      else {
        existing.apply { update(this, failureBuilder) }
      }
    }
  }

  logger.debug { "Obtained user state for ${user.toDebugString()}: $userStateResult" }

  // A failed call, or a missing or declined state, stops the login here with no access request.
  val userState = userStateResult.getOrNull() ?: return null
  change {
    val stateBuilder = EntityBuilder<AuthUserStateEntity> { builder ->
      builder.set(AuthUserStateEntity.user, user)
      builder.set(AuthUserStateEntity.state, userState)
    }
    val existing = AuthUserStateEntity.singleOrNull()
    if (existing == null) {
      new(AuthUserStateEntity, stateBuilder)
    }
    else {
      existing.apply { update(this, stateBuilder) }
    }
    // An outdated license shows the dialog, but the code still goes on to request access.
    if (userState == GrazieUserState.LICENSE_OUTDATED) {
      logger.debug {
        "License for ${user.toDebugString()} is outdated"
      }
      showLicenseExpiredDialog()
    }
  }

  val obtainAccessResult = catching {
    logger.trace {
      "Obtaining access for ${user.toDebugString()}"
    }
    // Access is requested with the JBA JWT and the license id, and the returned token is bound to
    // the URL it came from.
    val grazieToken = GrazieToken(client.obtainAccess(jwt, license.licenseId).token)
    logger.trace {
      "Got access for ${user.toDebugString()} with $grazieToken"
    }
    grazieToken.toUrlTiedToken(url)
  }

  obtainAccessResult.exceptionOrNull()?.let { error ->
    logger.warn(error) {
      "Failed to obtain access for ${user.toDebugString()}"
    }
    // When access fails, consent is cleared and null is returned.
    change {
      val consentBuilder = EntityBuilder<AuthUserStateEntity> { builder ->
        builder.set(AuthUserStateEntity.user, user)
        builder.set(AuthUserStateEntity.consent, null)
      }
      val existing = AuthUserStateEntity.singleOrNull()
      if (existing == null) {
        new(AuthUserStateEntity, consentBuilder)
      }
      else {
        existing.apply { update(this, consentBuilder) }
      }
    }
  }

  return obtainAccessResult.getOrNull()
}

private fun JbaUser.toDebugString(): String = "$this[$userId]"

/**
 * Created lazily and shared by all functions here, using the entity class as the logger category.
 */
private val logger: KLogger by lazy { KLoggers.logger(GrazieCloudUserStateEntity::class) }
private fun GrazieToken.toUrlTiedToken(url: GrazieCloudUrl): UrlTiedGrazieToken = UrlTiedGrazieToken(this, url)
