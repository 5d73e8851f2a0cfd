/*
 * Turns typed formatter calls into untyped ones on the client side. Each method packs its
 * arguments into an array in declaration order and passes them, with its own method name, to the
 * supplied handler. It then casts the reply to the declared return type. The descriptor's call
 * function reads the arguments back by the same positions.
 */
package fleet.protocol.code.formatter

import fleet.api.FileDescriptor
import fleet.api.SourceRange

class WsFormatterApiClientStub(val invocationHandler: suspend (methodName: kotlin.String, args: kotlin.Array<kotlin.Any?>) -> kotlin.Any?) : WsFormatterApi {
  override suspend fun allAvailableFormatterNames(): List<String> =
    invocationHandler("allAvailableFormatterNames", arrayOf()) as List<String>

  override suspend fun availableFormattersForFile(fileDescriptor: FileDescriptor): List<FormatterDescriptor> =
    invocationHandler("availableFormattersForFile", arrayOf(fileDescriptor)) as List<FormatterDescriptor>

  override suspend fun formatFile(formatterID: String, fileDescriptor: FileDescriptor): FormattingResult =
    invocationHandler("formatFile", arrayOf(formatterID, fileDescriptor)) as FormattingResult

  /**
   * Positions 0, 1 and 2 here match args[0], args[1] and args[2] read by the descriptor's
   * formatRanges branch.
   */
  override suspend fun formatRanges(
    formatterID: String,
    fileDescriptor: FileDescriptor,
    locations: List<SourceRange>,
  ): FormattingResult = invocationHandler("formatRanges", arrayOf(
    formatterID,
    fileDescriptor,
    locations,
  )) as FormattingResult
}
