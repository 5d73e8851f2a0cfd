// Stand-in for the host RPC's web-socket message (fleet.rpc.core.WebSocketMessage): a text or a binary frame.
package fleet.rpc.core

sealed interface WebSocketMessage {
  data class Text(val text: String) : WebSocketMessage
  class Binary(val bytes: ByteArray) : WebSocketMessage
}
