// Stand-in for the AI cloud client library: where the agent server listens.
package ai.grazie.code.agents.ideformer.connection

import io.ktor.http.URLProtocol

data class IdeFormerClientConnectionConfig(val protocol: URLProtocol, val host: String, val port: Int) {
  val url: String get() = "${protocol.name}://$host:$port"
}
