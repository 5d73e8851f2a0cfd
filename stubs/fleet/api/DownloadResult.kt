// Stands in for the host platform's state of a download: going on, done with the file's path, or failed.
package fleet.api

sealed interface DownloadResult {
  data class Downloading(val progress: DownloadProgressInformation?) : DownloadResult

  data class Done(val path: ProtocolPath) : DownloadResult

  data class Failed(val failure: String) : DownloadResult
}
