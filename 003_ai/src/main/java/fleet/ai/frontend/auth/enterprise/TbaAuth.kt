/*
 * Gets an enterprise auth token by launching the given toolbox executable and receiving its answer
 * through a one-shot local HTTP callback. getAuthToken creates a random callback token and starts
 * an embedded CIO server on a free localhost port. It passes that address and token to the process
 * as arguments, then waits for the route handler to complete a shared CompletableDeferred. The
 * server is stopped in a finally block whatever the outcome. registerTbaAuthProvider separately
 * creates the provider entity with an empty token flow and runs its updater in a worker.
 */
package fleet.ai.frontend.auth.enterprise

import fleet.api.exec.processOutput
import fleet.frontend.localHost
import fleet.kernel.plugins.ContributionScope
import fleet.kernel.plugins.worker
import fleet.kernel.waitForNotNull
import fleet.kernel.withEntities
import fleet.util.async.catching
import io.ktor.http.HttpHeaders
import io.ktor.http.HttpStatusCode
import io.ktor.server.cio.CIO
import io.ktor.server.cio.CIOApplicationEngine
import io.ktor.server.engine.EmbeddedServer
import io.ktor.server.engine.embeddedServer
import io.ktor.server.plugins.CannotTransformContentToTypeException
import io.ktor.server.plugins.ContentTransformationException
import io.ktor.server.request.*
import io.ktor.server.response.*
import io.ktor.server.routing.post
import io.ktor.server.routing.routing
import kotlin.reflect.typeOf
import kotlin.uuid.Uuid
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.withTimeoutOrNull

fun ContributionScope.registerTbaAuthProvider() {
  // The token flow starts as null until the updater supplies a value.
  val providerEntity = new(TbaAuthProviderEntity) { builder ->
    builder.set(TbaAuthProviderEntity.Token, MutableStateFlow(null))
  }
  worker("tba auth token updater") {
    withEntities(providerEntity) {
      providerEntity.runUpdater()
    }
  }
}

internal suspend fun getAuthToken(toolboxAppPath: String): TbaTokenResult {
  val tokenDeferred = CompletableDeferred<TbaTokenResult>()
  // A fresh random value per call lets the route reject any callback that does not carry the token
  // handed to this particular process.
  val validationCallbackToken = Uuid.random().toString()
  TbaAuthProviderEntity.logger.debug { "Generated callback token" }

  // Startup failures are logged and then rethrown, so the caller sees the original exception.
  val embeddedServer = catching { startServer(validationCallbackToken, tokenDeferred) }.getOrElse {
    TbaAuthProviderEntity.logger.error(it)
    throw it
  }

  try {
    // Port 0 lets the OS pick a free port, and the resolved connector reports the actual host and
    // port, for example localhost:51234, which the process needs to call back.
    val connector = embeddedServer.engine.resolvedConnectors().first()
    runTbaProcess(
      toolboxAppPath = toolboxAppPath,
      host = connector.host,
      port = connector.port,
      callbackToken = validationCallbackToken
    )

    // wait for the callback with the token, or give up after the timeout
    val waitingResult = withTimeoutOrNull(tokenSupplyTimeout) {
      tokenDeferred.await()
    }

    // A null from withTimeoutOrNull becomes a Timeout failure result instead of an exception.
    return waitingResult ?: TbaTokenResult.Failure.Timeout(message = "Timed out (${tokenSupplyTimeout}) waiting for token")
  }
  finally {
    TbaAuthProviderEntity.logger.debug { "Shutdown embedded server for TBA authentication" }
    // Zero grace period and zero timeout stop the server immediately, whether a token arrived, the
    // wait timed out or the process failed.
    embeddedServer.stop(0, 0)
  }
}

private fun startServer(
  callbackToken: String,
  tokenDeferred: CompletableDeferred<TbaTokenResult>
): EmbeddedServer<CIOApplicationEngine, CIOApplicationEngine.Configuration> {
  return embeddedServer(CIO, port = 0, host = "localhost") {
    routing {
      post("api/tba-auth") {
        val token = call.request.headers[HttpHeaders.Authorization]
        // A missing or mismatched Authorization header gets a 400 and also fails the pending wait,
        // so a single bad request ends getAuthToken.
        if (token != callbackToken) {
          val message = if (token == null) "Authorization header is missing" else "Invalid auth token: $token"
          TbaAuthProviderEntity.logger.error(message)
          call.response.status(HttpStatusCode.BadRequest)
          call.respond(message)
          // A deferred completes only once, so the first callback decides the result; later
          // requests still get HTTP responses.
          tokenDeferred.completeExceptionally(IllegalStateException(message))
          return@post
        }

        val result = catching {
          // An absent body is turned into a content-transformation exception so that it takes the
          // 400 branch below.
          val rawPayload = call.receiveNullable<String>() ?: throw CannotTransformContentToTypeException(typeOf<String>())
          val parsed = TbaTokenResult.parse(rawPayload)
          TbaAuthProviderEntity.logger.debug { "Got tab token result $parsed" }
          parsed
        }
        when {
          result.isSuccess -> {
            val tbaResult = result.getOrThrow()
            call.respond(HttpStatusCode.OK)
            tokenDeferred.complete(tbaResult)
          }
          else -> {
            val t = result.exceptionOrNull()!!
            // Unreadable content is answered with a 400 and logged as a warning, while any other
            // exception, such as one from parse, gets a 500; both fail the wait.
            if (t is ContentTransformationException) {
              TbaAuthProviderEntity.logger.warn(t)
              call.response.status(HttpStatusCode.BadRequest)
              call.respond(t.stackTraceToString())
            } else {
              TbaAuthProviderEntity.logger.error(t)
              call.response.status(HttpStatusCode.InternalServerError)
              call.respond(t.stackTraceToString())
            }
            tokenDeferred.completeExceptionally(t)
          }
        }
      }
    }
  }.start(wait = false)
}

private suspend fun runTbaProcess(toolboxAppPath: String, host: String, port: Int, callbackToken: String) {
  // Suspends until a local host is available to execute the process on.
  val localHost = waitForNotNull { localHost() }

  val callbackUrl = "http://$host:$port/api/tba-auth"
  val arguments = listOf(
    "--enterprise-auth-token", "00000000-0000-0000-0000-000000000000",
    "--enterprise-auth-callback", callbackUrl,
    "--enterprise-auth-callback-token", callbackToken,
  )
  // Process failures are logged and rethrown, and getAuthToken's finally block still stops the
  // server.
  catching {
    localHost.exec.processOutput(toolboxAppPath) {
      args(arguments)
    }
  }.onFailure { e ->
    if (TbaAuthProviderEntity.logger.isErrorEnabled) TbaAuthProviderEntity.logger.error(e, "Failed to execute process $toolboxAppPath")
  }.getOrThrow()
}

private val serviceName = "tba-auth"
