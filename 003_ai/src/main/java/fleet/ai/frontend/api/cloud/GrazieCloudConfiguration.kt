/*
 * Builds gateway configurations from different credential kinds, which differ only in the
 * authentication headers they send. Each one wraps the raw token value in GrazieToken and adds a
 * Grazie-Agent header carrying the GrazieUserAgent JSON. The UrlTiedGrazieToken overload reuses
 * the string-token path with the token's own URL.
 */
package fleet.ai.frontend.api.cloud

import fleet.ai.cloud.common.GrazieCloudConfiguration
import fleet.ai.cloud.common.GrazieCloudUrl
import fleet.ai.cloud.common.GrazieToken
import fleet.ai.cloud.common.GrazieUserAgent
import fleet.ai.cloud.common.UrlTiedGrazieToken
import fleet.ai.cloud.common.buildImmutableHeaders
import fleet.ai.frontend.auth.enterprise.TbaToken
import io.ktor.http.HttpHeaders

fun GrazieCloudConfiguration(url: GrazieCloudUrl, token: TbaToken): GrazieCloudConfiguration =
  GrazieCloudConfiguration(url = url,
                           token = GrazieToken(token.value),
                           headers = buildImmutableHeaders {
                             // The header joins the schema and the value with one space, so schema
                             // "Bearer" and value "abc" give "Bearer abc".
                             append(HttpHeaders.Authorization, "${token.schema} ${token.value}")
                             // Extra headers from the token are appended after Authorization, in
                             // iteration order.
                             for ((header, headerValue) in token.additionalHeaders) {
                               append(header, headerValue)
                             }
                             append("Grazie-Agent", GrazieUserAgent().json())
                           })

fun GrazieCloudConfiguration(url: GrazieCloudUrl, token: String): GrazieCloudConfiguration =
  GrazieCloudConfiguration(url = url,
                           token = GrazieToken(token),
                           headers = buildImmutableHeaders {
                             // A string token is sent in Grazie-Authenticate-JWT rather than in
                             // Authorization.
                             append("Grazie-Authenticate-JWT", token)
                             append("Grazie-Agent", GrazieUserAgent().json())
                           })

fun GrazieCloudConfiguration(token: UrlTiedGrazieToken): GrazieCloudConfiguration =
  GrazieCloudConfiguration(token.url, token.token.value)
