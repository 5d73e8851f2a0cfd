/*
 * Loads and shows the entry list of a zip archive. `zipView` wraps `ZipViewContent` in a
 * distraction-free themed panel, and `loadZipContent` fills the `ZipFileEntity` that the view
 * reads. Local files are opened through `ZipFileOpener` and listed from the opened archive. Remote
 * files are streamed chunk by chunk from `FsApi.readFile` and scanned with `ZipInputStream`. Both
 * paths store success or an `IOError` in `zipEntriesAttr` inside a `change` block, as a flat list
 * with `children` null.
 */
package fleet.zip.frontend

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.unit.dp

import fleet.api.FsApi
import fleet.api.IOError
import fleet.api.RpcResult
import fleet.api.exec.ChannelInputStream
import fleet.api.toRpcResult
import fleet.api.workspace.document.MediaType
import fleet.common.document.FileSize
import fleet.compose.theme.keys.ThemeKeys
import fleet.compose.theme.theme
import fleet.frontend.isOnLocalMachine
import fleet.frontend.ui.editor.distractionFreeModeView
import fleet.kernel.change
import fleet.rpc.core.Blob
import fleet.util.async.catching
import fleet.util.channels.channels

import java.util.zip.ZipInputStream

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.consumeAsFlow
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.takeWhile
import kotlinx.coroutines.withContext

import elnovia.ElnoviaContext
import elnovia.remember
import elnovia.ui.withModifier

internal val ZipMediaType: MediaType = MediaType("application", "zip")
internal val JarMediaType: MediaType = MediaType("application", "jar")


@Composable
internal fun ElnoviaContext.zipView(zipFile: ZipFileEntity) {
  // `remember` keeps one `FocusRequester` across recompositions, so `ZipViewContent` gets the same
  // instance each time.
  val focusRequester = remember { FocusRequester() }

  distractionFreeModeView {
    withModifier(
      Modifier
        .background(theme.get(ThemeKeys.islandBackground))
        .padding(top = 8.dp, start = 8.dp, end = 8.dp)
    ) {
      ZipViewContent(zipFile, focusRequester)(this)
    }
  }
}

/**
 * `fileHash` may be null and is written to the entity only on the local path.
 */
internal suspend fun loadZipContent(zip: ZipFileEntity, fsService: FsApi, fileHash: Blob?) {
  if (zip.fileEntity.fileAddress.isOnLocalMachine) {
    // `catching` turns any exception from opening or listing into a failure, which becomes
    // `IOError.Other` carrying the exception's text.
    val entriesResult = catching {
      // Only the opening runs on `Dispatchers.IO`. `use` closes the archive once listing ends or
      // throws.
      withContext(Dispatchers.IO) { ZipFileOpener(zip)(this) }.use { zipFile ->
        buildList<ZipEntryData> {
          for (entry in zipFile.entries()) {
            add(ZipEntryData(
              path = entry.name,
              size = FileSize(entry.size),
              modificationTime = entry.time,
              children = null
            ))
          }
        }
      }
    }.toRpcResult { IOError.Other(it.toString()) }

    change {
      zip[ZipFileEntity.zipEntriesAttr] = entriesResult
      zip[ZipFileEntity.lastLoadedHashAttr] = fileHash
    }
  }
  else {
    val (sender, consumer) = channels<Blob?>()

    // `readFile` is handed the sender to push chunks into, and its result decides whether the
    // consumer is drained at all.
    val result = fsService.readFile(zip.fileEntity.fileAddress.path, sender)
    when (result) {
      is RpcResult.Success -> {
        // the stream ends at the first null chunk
        consumer.consumeAsFlow().map { it }.takeWhile { it != null }.filterNotNull().let { buf ->
          val entriesResult = catching {
            buildList<ZipEntryData> {
              // `ChannelInputStream` lets `ZipInputStream` read the chunk flow sequentially, entry
              // header by entry header.
              ZipInputStream(ChannelInputStream(buf)).use { zipInputStream ->
                while (true) {
                  val entry = zipInputStream.nextEntry ?: break
                  add(ZipEntryData(
                    path = entry.name,
                    size = FileSize(entry.size),
                    modificationTime = entry.time,
                    children = null
                  ))
                  // `closeEntry` skips the rest of this entry's data, so the next `nextEntry`
                  // lands on the following header.
                  zipInputStream.closeEntry()
                }
              }
            }
          }.toRpcResult { IOError.Other(it.toString()) }

          // Only `zipEntriesAttr` is written here; `lastLoadedHashAttr` keeps its earlier value.
          change {
            zip[ZipFileEntity.zipEntriesAttr] = entriesResult
          }
        }
      }
      is RpcResult.Failure -> {
        change {
          // `readFile`'s own error is stored unchanged as a failed entry list.
          zip[ZipFileEntity.zipEntriesAttr] = RpcResult.failure<List<ZipEntryData>, IOError>(result.error)
        }
      }
    }

  }
}
