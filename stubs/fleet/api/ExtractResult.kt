// Stands in for the host platform's state of unpacking an archive: going on, done with the folder, or failed.
package fleet.api

sealed interface ExtractResult {
  data class Extracting(val progress: ExtractProgressInformation?) : ExtractResult

  data class Done(val path: ProtocolPath) : ExtractResult

  data class Failed(val failure: String) : ExtractResult
}
