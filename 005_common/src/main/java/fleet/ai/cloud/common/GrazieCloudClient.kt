package fleet.ai.cloud.common

import ai.grazie.api.gateway.client.SuspendableAPIGatewayClient
import ai.grazie.client.common.SuspendableHTTPClient

internal object GrazieCloudClient

/**
 * The HTTP client that every cloud client builds on; it names this program in each request.
 */
fun createBaseGrazieClient(): SuspendableHTTPClient =
  SuspendableHTTPClient(immutableHeadersOf("Grazie-Agent" to listOf(GrazieUserAgent().json())).headers)

/**
 * A client of the cloud at [url] that carries no credentials, for signing in. A mocked AUTH error
 * fails its requests.
 */
fun createBareGrazieClient(url: GrazieCloudUrl): SuspendableAPIGatewayClient =
  SuspendableAPIGatewayClient(url.url, SuspendableHTTPClient(createBaseGrazieClient().defaultHeaders, mockedFailure(MockedCloudHttpErrorPlace.AUTH)))

/**
 * A client of the configured cloud; the configuration's headers win over the base ones. A mocked
 * CALL error fails its requests.
 */
fun createGrazieClient(configuration: GrazieCloudConfiguration): SuspendableAPIGatewayClient {
  val headers = immutableHeadersOf(createBaseGrazieClient().defaultHeaders) + configuration.headers
  return SuspendableAPIGatewayClient(configuration.url.url, SuspendableHTTPClient(headers.headers, mockedFailure(MockedCloudHttpErrorPlace.CALL)))
}

/**
 * The token is sent as a JWT, the same way as a configuration built from a bare token.
 */
fun createGrazieClient(token: UrlTiedGrazieToken): SuspendableAPIGatewayClient =
  createGrazieClient(GrazieCloudConfiguration(token.url, token.token, immutableHeadersOf("Grazie-Authenticate-JWT" to listOf(token.token.value))))

fun GrazieCloudConfiguration.toUrlTiedToken(): UrlTiedGrazieToken = UrlTiedGrazieToken(token, url)

private fun mockedFailure(place: MockedCloudHttpErrorPlace): (() -> Nothing)? =
  SharedMockedClientErrorStateEntity.singleOrNull()?.takeIf { it.place == place }?.kind?.let { kind -> { kind.throwException() } }
