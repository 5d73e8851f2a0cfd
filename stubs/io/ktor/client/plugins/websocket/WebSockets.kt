// Stand-in for the HTTP client library's web-socket plug-in (io.ktor.client.plugins.websocket.WebSockets).
package io.ktor.client.plugins.websocket

import io.ktor.client.plugins.HttpClientPlugin

class WebSockets {
  class Config {
    var maxFrameSize: Long = Long.MAX_VALUE
  }

  companion object Plugin : HttpClientPlugin<Config> {
    override fun createConfig() = Config()
  }
}
