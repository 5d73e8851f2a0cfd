// Stands in for the host platform's download service of a host; this machine has none, so each download fails.
package fleet.api

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flowOf

object DownloadApi {
  /** The download service of this host: this one. */
  val current: DownloadApi? get() = DownloadApi

  /** The states of downloading [url] to the host's download folder. */
  fun download(url: String, checksum: Checksum, useCache: Boolean): Flow<DownloadResult> =
    flowOf(DownloadResult.Failed("no download service on this host for $url"))
}
