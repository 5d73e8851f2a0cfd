// Stand-in for the HTTP client library's plug-in (io.ktor.client.plugins.HttpClientPlugin): makes its configuration.
package io.ktor.client.plugins

interface HttpClientPlugin<TConfig : Any> {
  fun createConfig(): TConfig
}
