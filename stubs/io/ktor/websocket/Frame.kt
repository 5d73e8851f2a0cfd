// Stand-in for the HTTP client library's web-socket frame (io.ktor.websocket.Frame).
package io.ktor.websocket

sealed class Frame {
  class Text(val text: String) : Frame()
  class Binary(val data: ByteArray) : Frame()
}
