/*
 * Serves workspace formatting requests by resolving a formatter from the registered
 * WsFormatterHolderEntity records and the target document by its id, then running whole-file or
 * range formatting. Each public call reads the holders afresh through findFormatter or
 * WsFormatterHolderEntity.all(), so the object keeps no state beyond its logger. A missing
 * document or formatter becomes a CouldNotBeInvoked result, and an exception thrown by a formatter
 * becomes an InvocationFailure carrying the exception's localized message. Finding formatters for
 * a file queries every holder concurrently and keeps only those that accept the document.
 */
package fleet.workspace.code.formatter

import andel.operation.CapturedTextRange
import fleet.api.FileDescriptor
import fleet.api.SourceRange
import fleet.common.code.formatter.Formatter
import fleet.common.code.formatter.RangeFormatter
import fleet.common.document.DocumentEntity
import fleet.common.document.documentIdOrFail
import fleet.common.document.editLog
import fleet.common.document.lookupDocument
import fleet.common.document.validate
import fleet.kernel.byUidOrNull
import fleet.protocol.code.formatter.FormatterDescriptor
import fleet.protocol.code.formatter.FormattingResult
import fleet.protocol.code.formatter.WsFormatterApi
import fleet.util.async.catching
import fleet.util.logging.KLogger
import fleet.util.logging.KLoggers
import kotlinx.coroutines.async
import kotlinx.coroutines.coroutineScope

object WsFormatterServiceImpl : WsFormatterApi {
  private val logger: KLogger = KLoggers.logger(WsFormatterServiceImpl::class)

  override suspend fun formatFile(formatterID: String, fileDescriptor: FileDescriptor): FormattingResult {

    val formatter = findFormatter(formatterID)
    val document = fileDescriptor.documentIdOrFail().byUidOrNull<DocumentEntity>()
    // Both lookups must succeed; when both fail, the missing document is reported because that
    // branch is checked first.
    return if (formatter != null && document != null) {
      catching {
        formatter.formatDocument(document)
      }.getOrElse {
        logger.error(it) { "Could not invoke $formatterID on workspace due to exception" }
        // This return leaves formatFile directly from the lambda, so the failure result replaces
        // the formatter's result.
        return FormattingResult.InvocationFailure(it.localizedMessage)
      }
    }
    else if (document == null) {
      logger.warn("No document is available")
      return FormattingResult.CouldNotBeInvoked("Document is not available")
    }
    else {
      logger.warn("Could not find formatter |$formatterID| on workspace")
      FormattingResult.CouldNotBeInvoked("Could not find formatter $formatterID on workspace")
    }
  }

  override suspend fun formatRanges(formatterID: String, fileDescriptor: FileDescriptor, locations: List<SourceRange>): FormattingResult {
    val formatter = findFormatter(formatterID)
    val document = fileDescriptor.documentIdOrFail().byUidOrNull<DocumentEntity>()
    // Every location is validated before the document and formatter checks, so validation runs
    // even for requests later rejected as not invocable.
    locations.forEach { it.validate() }
    val rangeFormatter = formatter as? RangeFormatter
    return when {
      document == null -> {
        logger.warn("No document is available")
        FormattingResult.CouldNotBeInvoked("Document is not available")
      }
      formatter == null -> {
        logger.warn("Could not find formatter")
        FormattingResult.CouldNotBeInvoked("Could not find formatter `$formatterID` on workspace")
      }
      // A formatter found by id that is not a RangeFormatter is reported as not invocable rather
      // than falling back to whole-file formatting.
      rangeFormatter == null -> {
        logger.warn("The found formatter is not a RangeFormatter, something is not right!")
        FormattingResult.CouldNotBeInvoked("formatter `$formatterID`, claims to be RangeFormatter but in fact it's not")
      }
      else -> {
        // Each source range is captured against the document's edit log before the formatter
        // receives it.
        val ranges = locations.map {
          CapturedTextRange(it.range, document.editLog)
        }
        catching {
          rangeFormatter.formatRanges(document, ranges)
        }.getOrElse {
          logger.warn(it) { "Could not invoke $formatterID to format ranges on workspace due to exception" }
          return FormattingResult.InvocationFailure(it.localizedMessage)
        }
      }
    }
  }

  override suspend fun allAvailableFormatterNames(): List<String> {
    // Lists the id of every registered holder, duplicates included, without consulting any
    // document.
    return WsFormatterHolderEntity.all().map { it.id }
  }

  override suspend fun availableFormattersForFile(fileDescriptor: FileDescriptor): List<FormatterDescriptor> {
    val document = fileDescriptor.lookupDocument() ?: return emptyList()
    val potentialHolders = coroutineScope {
      val deferrals = WsFormatterHolderEntity.all().map { holder ->
        async {
          // A holder whose check throws or yields null is treated as unable to format the
          // document.
          holder to (catching { holder.formatter.mayFormatDocument(document) }.getOrNull() ?: false)
        }
      }
      // The checks run in parallel inside coroutineScope, and awaiting them in list order keeps
      // the results in holder order.
      deferrals.map { it.await() }
    }
    return potentialHolders.mapNotNull { (holder, mayFormatDocument) ->
      holder.takeIf { mayFormatDocument }
    }.map { it.toFormatterDescriptor(document) }
  }

  /**
   * Returns the formatter of the first holder with a matching id, so with duplicate ids the
   * earliest in all() wins; null when none match.
   */
  private fun findFormatter(formatterId: String): Formatter? {
    return WsFormatterHolderEntity.all()
      .firstOrNull { it.id == formatterId }
      ?.formatter
  }
}
