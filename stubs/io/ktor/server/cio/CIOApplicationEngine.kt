// Stand-in for the HTTP server library's coroutine engine (io.ktor.server.cio.CIOApplicationEngine), over the JDK's HTTP server.
package io.ktor.server.cio

import com.sun.net.httpserver.HttpServer
import io.ktor.server.engine.EngineConnectorConfig

class CIOApplicationEngine(internal val server: HttpServer, private val host: String) {
  class Configuration

  /** Where the server listens, with the port the system picked where 0 was asked for. */
  fun resolvedConnectors(): List<EngineConnectorConfig> = listOf(EngineConnectorConfig(host, server.address.port))
}
