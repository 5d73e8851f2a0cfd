// Stand-in for the HTTP client library's timeout plug-in (io.ktor.client.plugins.HttpTimeout) and its per-request form.
package io.ktor.client.plugins

import io.ktor.client.request.HttpRequestBuilder

object HttpTimeout : HttpClientPlugin<HttpTimeoutConfig> {
  override fun createConfig() = HttpTimeoutConfig()
}

fun HttpRequestBuilder.timeout(block: HttpTimeoutConfig.() -> Unit) {
  timeout = HttpTimeoutConfig().apply(block)
}
