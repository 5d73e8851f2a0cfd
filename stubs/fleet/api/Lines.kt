// Stand-in for the host platform's reading of a process's output stream line by line.
package fleet.api

import fleet.rpc.core.Blob
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow

/** Each line of the stream's text, without its line end; a last line without one too. */
fun Flow<Blob>.lines(): Flow<String> = flow {
  val pending = StringBuilder()
  collect { blob ->
    pending.append(blob.bytes.decodeToString())
    while (true) {
      val end = pending.indexOf("\n").takeIf { it >= 0 } ?: break
      emit(pending.substring(0, end).removeSuffix("\r"))
      pending.delete(0, end + 1)
    }
  }
  if (pending.isNotEmpty()) emit(pending.toString())
}
