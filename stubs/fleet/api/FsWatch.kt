// Stand-in for the host platform's file watcher: it reads the watched file once a second and tells what changed.
package fleet.api

import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow

class FsWatch(private val fs: FsApi) {
  fun watch(path: ProtocolPath): Flow<FsEvent> = flow {
    var last = fs.readFile(path).getOrNull()
    while (true) {
      delay(1000)
      val now = fs.readFile(path).getOrNull()
      when {
        last != null && now == null -> emit(FsEvent.Removed(path))
        last == null && now != null -> emit(FsEvent.Created(path))
        last != null && now != null && !last.contentEquals(now) -> emit(FsEvent.Changed(path))
      }
      last = now
    }
  }
}
