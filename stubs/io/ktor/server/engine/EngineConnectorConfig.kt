// Stand-in for the HTTP server library's connector (io.ktor.server.engine.EngineConnectorConfig): a host and port it listens on.
package io.ktor.server.engine

data class EngineConnectorConfig(val host: String, val port: Int)
