// Stand-in for the HTTP client library's timeouts (io.ktor.client.plugins.HttpTimeoutConfig); null is no limit.
package io.ktor.client.plugins

class HttpTimeoutConfig {
  var requestTimeoutMillis: Long? = null
  var connectTimeoutMillis: Long? = null
  var socketTimeoutMillis: Long? = null
}
