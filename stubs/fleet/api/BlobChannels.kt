// Stand-in for the host platform's reading of a stream of chunks, such as a process's output.
package fleet.api

import fleet.rpc.core.Blob
import kotlinx.coroutines.channels.ReceiveChannel
import kotlinx.coroutines.flow.Flow

/** All the bytes that come through [channel] until it closes. */
suspend fun readAllBytes(channel: ReceiveChannel<Blob>): ByteArray {
  var bytes = ByteArray(0)
  for (blob in channel) bytes += blob.bytes
  return bytes
}

/** All the bytes of the chunks of this flow. */
suspend fun Flow<Blob>.readAllBytes(): ByteArray {
  var bytes = ByteArray(0)
  collect { bytes += it.bytes }
  return bytes
}
