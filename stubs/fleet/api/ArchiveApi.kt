// Stands in for the host platform's archive service of a host; this machine has none, so each unpacking fails.
package fleet.api

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flowOf

object ArchiveApi {
  /** The states of unpacking [archive] into [destination]. */
  fun extract(archive: ProtocolPath, destination: ProtocolPath, mode: ExtractionMode): Flow<ExtractResult> =
    flowOf(ExtractResult.Failed("no archive service on this host for ${archive.joinToString()}"))
}
