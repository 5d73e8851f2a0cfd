// Stand-in for the HTTP client library's client configuration (io.ktor.client.HttpClientConfig): the installed plug-ins with their configurations.
package io.ktor.client

import io.ktor.client.plugins.HttpClientPlugin

class HttpClientConfig {
  var expectSuccess: Boolean = false
  internal val plugins = LinkedHashMap<HttpClientPlugin<*>, Any>()

  fun <TConfig : Any> install(plugin: HttpClientPlugin<TConfig>, configure: TConfig.() -> Unit = {}) {
    plugins[plugin] = plugin.createConfig().apply(configure)
  }
}
