/*
 * Wraps the Grazie gateway's auth API client and adds suspending calls for user info,
 * registration, access, token refresh and verification. Each call logs at trace level and forwards
 * to the wrapped client. userInformationOrNull, refresh and verify turn one expected HTTP status
 * exception into null, and other exceptions propagate. register and obtainAccess let every
 * exception through.
 */
package fleet.ai.frontend.api.cloud

import ai.grazie.api.gateway.client.api.AuthAPIClient
import ai.grazie.api.gateway.client.SuspendableAPIGatewayClient
import ai.grazie.api.gateway.client.api.AuthJBAInfo
import ai.grazie.model.auth.GrazieUserState
import ai.grazie.model.cloud.exceptions.HTTPStatusException
import ai.grazie.utils.mpp.time.Timestamp
import fleet.ai.cloud.common.GrazieToken
import fleet.util.logging.KLoggers

/**
 * As an inline value class, it needs no wrapper object at run time in most uses, so the extensions
 * below act directly on the AuthAPIClient.
 */
@JvmInline
value class BackendAuthenticationClient(val client: AuthAPIClient)

private val logger by lazy { KLoggers.logger(BackendAuthenticationClient::class) }

fun SuspendableAPIGatewayClient.toBackendAuthenticationClient(): BackendAuthenticationClient = BackendAuthenticationClient(auth())

suspend fun BackendAuthenticationClient.userInformationOrNull(jwt: String): GrazieUserState? {
  // The isTraceEnabled guard skips building the message string when tracing is off.
  if (logger.isTraceEnabled) logger.trace("Requesting user information")
  return try {
    val information = client.userInfo(jwt)
    if (logger.isTraceEnabled) logger.trace("Received user information: $information")
    information
  }
  catch (noAccess: HTTPStatusException.NotFound) {
    if (logger.isTraceEnabled) logger.trace(noAccess, "Failed to receive user information because user was not found")
    null
  }
}

suspend fun BackendAuthenticationClient.register(jwt: String): GrazieUserState {
  logger.trace { "Registering user withing Grazie backend" }
  return client.register(jwt).also { state ->
    logger.trace { "Registered user and received state: $state" }
  }
}

suspend fun BackendAuthenticationClient.obtainAccess(jwt: String, licenseId: String): AuthJBAInfo {
  if (logger.isTraceEnabled) logger.trace("Obtaining access with licenseId: $licenseId")
  val loginInfo = client.getAccessV2(jwt, licenseId)
  if (logger.isTraceEnabled) logger.trace("Received login information with licenseId: $licenseId as $loginInfo")
  return loginInfo
}

suspend fun BackendAuthenticationClient.refresh(): GrazieToken? {
  if (logger.isTraceEnabled) logger.trace("Performing token refresh")
  return try {
    // The raw refreshV3 result is wrapped in GrazieToken. AccessProhibited yields null, so a
    // refused refresh reads as no token.
    client.refreshV3().let(::GrazieToken).also { if (logger.isTraceEnabled) logger.trace("Received refreshed token") }
  } catch (noAccess: HTTPStatusException.AccessProhibited) {
    if (logger.isTraceEnabled) logger.trace(noAccess, "Failed to refresh token with expected exception")
    null
  }
}

suspend fun BackendAuthenticationClient.verify(): Timestamp? {
  if (logger.isTraceEnabled) logger.trace("Verifying token")
  // Returns the timestamp from verifyV3, which is logged as expiresAt. AccessProhibited yields
  // null instead.
  return try { client.verifyV3().also { expiresAt -> if (logger.isTraceEnabled) logger.trace("Verified token with timestamp: $expiresAt") } }
  catch (noAccess: HTTPStatusException.AccessProhibited) {
    if (logger.isTraceEnabled) logger.trace(noAccess, "Failed to verify token with expected exception")
    null
  }
}
