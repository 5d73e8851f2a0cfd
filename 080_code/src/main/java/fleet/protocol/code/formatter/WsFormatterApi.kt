/*
 * Declares the formatter RPC contract for listing formatter names, finding the formatters for a
 * file, and formatting a whole file or chosen ranges. Its companion key links the interface to its
 * descriptor object.
 */
package fleet.protocol.code.formatter

import fleet.api.FileDescriptor
import fleet.api.SourceRange
import fleet.api.topology.ApiKey
import fleet.rpc.RemoteApi
import fleet.rpc.Rpc
import kotlinx.serialization.builtins.serializer

@Rpc
interface WsFormatterApi : RemoteApi<Unit> {
  /**
   * The key is built with Unit's serializer, matching the RemoteApi<Unit> type argument.
   */
  companion object : ApiKey<WsFormatterApi> by ApiKey.build(WsFormatterApiRemoteApiDescriptorImpl, Unit.serializer())

  suspend fun allAvailableFormatterNames(): List<String>
  suspend fun availableFormattersForFile(fileDescriptor: FileDescriptor): List<FormatterDescriptor>
  suspend fun formatFile(formatterID: String, fileDescriptor: FileDescriptor): FormattingResult
  suspend fun formatRanges(formatterID: String, fileDescriptor: FileDescriptor, locations: List<SourceRange>): FormattingResult
}
