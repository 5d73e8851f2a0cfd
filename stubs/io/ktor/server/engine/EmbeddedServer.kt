// Stand-in for the HTTP server library's embedded server (io.ktor.server.engine.EmbeddedServer): the engine, started and stopped.
package io.ktor.server.engine

import io.ktor.server.cio.CIOApplicationEngine

class EmbeddedServer<TEngine : Any, TConfiguration : Any>(val engine: TEngine) {
  /** Starts listening; [wait] is not supported, the call returns at once. */
  fun start(wait: Boolean = false): EmbeddedServer<TEngine, TConfiguration> {
    (engine as CIOApplicationEngine).server.start()
    return this
  }

  fun stop(gracePeriodMillis: Long = 0, timeoutMillis: Long = 0) {
    (engine as CIOApplicationEngine).server.stop(((gracePeriodMillis + 999) / 1000).toInt())
  }
}
