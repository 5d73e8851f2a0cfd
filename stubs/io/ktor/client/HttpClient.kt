// Stand-in for the HTTP client library's client (io.ktor.client.HttpClient): an engine with its configuration.
package io.ktor.client

import io.ktor.client.engine.HttpClientEngine
import io.ktor.client.plugins.HttpClientPlugin
import java.io.Closeable

class HttpClient(val engine: HttpClientEngine, block: HttpClientConfig.() -> Unit = {}) : Closeable {
  private val configuration = HttpClientConfig().apply(block)

  /** The configuration of an installed plug-in, null when it is not installed. */
  @Suppress("UNCHECKED_CAST")
  fun <TConfig : Any> config(plugin: HttpClientPlugin<TConfig>): TConfig? = configuration.plugins[plugin] as TConfig?

  override fun close() {}
}
