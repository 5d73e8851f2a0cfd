// Stand-in for the host platform's stream over the chunks of a remote file.
package fleet.api.exec

import fleet.rpc.core.Blob
import java.io.InputStream
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.toList
import kotlinx.coroutines.runBlocking

class ChannelInputStream(private val chunks: Flow<Blob>) : InputStream() {
  private val bytes by lazy { runBlocking { chunks.toList() }.fold(ByteArray(0)) { all, blob -> all + blob.bytes }.inputStream() }

  override fun read(): Int = bytes.read()

  override fun read(b: ByteArray, off: Int, len: Int): Int = bytes.read(b, off, len)
}
