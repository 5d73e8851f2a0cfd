/*
 * Turns an editor completion request into a call to a remote task service and shapes the answer
 * into an inline suggestion. complete is the entry point. It reads the request from a bounded open
 * map and returns early for a mocked response. Otherwise it asks the implementer for a task id and
 * parameters, collects the streamed text from the gateway client, logs funnel stages and timings,
 * and hands the text to postProcess. postProcess strips comments from the inserted text and
 * appends closers for unpaired single-char brackets and quotes, and update recomputes a cached
 * suggestion's parts after the document changes. Both defer to DefaultAiCompletionMatching when
 * useNewMatching is false.
 */
package fleet.ai.completion.frontend

import ai.grazie.api.gateway.client.SuspendableAPIGatewayClient
import ai.grazie.model.task.data.TaskStreamText
import ai.grazie.model.task.exec.TaskCall
import ai.grazie.model.task.exec.TaskParameters
import ai.grazie.model.task.id.TaskID
import ai.grazie.model.task.library.code.CodeMultiLineCompleteTask
import ai.grazie.model.task.library.code.CodeOneLineCompleteTask
import ai.grazie.model.task.library.v2.code.completion.CodeMultiLineAllCompleteTask
import ai.grazie.model.task.library.v2.code.completion.CodeMultiLineJetAllCompleteTask
import ai.grazie.model.task.library.v2.code.completion.CodeMultiLineJetKotlinCompleteTask
import ai.grazie.model.task.library.v2.code.completion.CodeMultiLineJetPythonCompleteTask
import ai.grazie.model.task.library.v2.code.completion.CodeOneLineAllCompleteTask
import ai.grazie.model.task.library.v2.code.completion.CodeOneLineHclCompleteTask
import ai.grazie.model.task.library.v2.code.completion.CodeOneLineKotlinCompleteTask
import ai.grazie.model.task.library.v2.code.completion.CodeOneLinePythonJetCompleteTask
import ai.grazie.model.task.library.v2.code.completion.CodeOneLinePythonLlmCompleteTask
import ai.grazie.utils.json.JSON
import ai.grazie.utils.text

import andel.editor.substring
import andel.intervals.toReversedList
import andel.operation.Op
import andel.operation.Operation
import andel.text.TextRange
import andel.text.leadingWhitespace
import andel.text.replaceOperation
import andel.text.textLineAtOffset

import com.jetbrains.rhizomedb.takeIfExists

import fleet.ai.completion.frontend.debug.history.logCompletionExecutionMetadataEnd
import fleet.ai.completion.frontend.debug.history.logMockedCompletionExecutionMetadata
import fleet.ai.completion.frontend.processing.DefaultAiCompletionMatching
import fleet.ai.completion.frontend.processing.useNewMatching
import fleet.ai.frontend.api.internal.AiReports
import fleet.api.workspace.document.LanguageId
import fleet.com.jetbrains.lang.syntax.SyntaxNode
import fleet.com.jetbrains.lang.syntax.lastLeaf
import fleet.com.jetbrains.lang.syntax.sequenceLeft
import fleet.common.document.timestamp
import fleet.frontend.lang.BraceNodeAspect
import fleet.frontend.lang.SingleCharBraceNodeAspect
import fleet.frontend.lang.getAspectMap
import fleet.frontend.lang.getSyntaxes
import fleet.frontend.lang.quoteHandler.AbstractSingleTokenAstQuoteHandler
import fleet.frontend.lang.quoteHandlers
import fleet.kernel.change
import fleet.kernel.transactor
import fleet.util.CancellationToken
import fleet.util.async.catching
import fleet.util.logging.KLoggers
import fleet.util.openmap.BoundedOpenMap
import fleet.util.openmap.OpenMap
import fleet.util.openmap.plus

import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.flow.toList
import kotlinx.coroutines.launch

import kotlin.jvm.internal.Ref
import kotlin.time.TimeSource


/**
 * Built on first access, so the logger is only created once a trace or error is actually written.
 */
private val logger by lazy { KLoggers.logger(AiCompletionGrazieTaskProvider::class) }

/**
 * Implementers supply only taskID and prepareParams; a null from either makes complete return null
 * before any funnel report or metadata is logged.
 */
interface AiCompletionGrazieTaskProvider : AiCompletionProvider {
  /**
   * @return [TaskID] to be used for the completion request, or `null` if there is no id
   * to be used, and thus no request is needed
   */
  suspend fun taskID(data: BoundedOpenMap<AiCompletionData, Any>): TaskID?

  /**
   * @return [TaskParameters] to be used for the completion request, or `null`
   */
  suspend fun prepareParams(data: BoundedOpenMap<AiCompletionData, Any>): TaskParameters?

  override suspend fun complete(client: SuspendableAPIGatewayClient, data: BoundedOpenMap<AiCompletionData, Any>): AiCompletionSuggestion? {
    // A missing file address ends the request with null. The language id falls back to a
    // placeholder used only in metadata logs, while a missing session id throws.
    val address = data[AiCompletionData.FileAddress] ?: return null
    val languageId = data[AiCompletionData.LanguageId] ?: "unknown language"
    val sessionId = data[AiCompletionData.SessionId]!!
    val providerName = this@AiCompletionGrazieTaskProvider.name

    // A mocked response skips the task id, parameters, network call and funnel reports. It is
    // logged asynchronously, post-processed like a real answer and returned with no user request
    // data, which is the null first element of the Triple.
    data[AiCompletionData.MockedResponse]?.let { mockedResponse ->
      transactor().changeAsync {
        logMockedCompletionExecutionMetadata(sessionId, languageId, providerName, address, mockedResponse)
      }

      // A null from postProcess makes the whole call return null; the also block only traces and
      // passes the pair through unchanged.
      val (completion, caretOffsetInCompletionAfterInsertion) = postProcess(mockedResponse, data).also { result ->
        logger.trace { "Mocked completion: $mockedResponse" }
        logger.trace { "Post-processed completion: ${result?.first?.let { "\'$it\'" }}" }
        logger.trace { "Intended caret offset after insertion: ${result?.second}" }
      } ?: return null

      return toAiCompletionSuggestion(
        Triple(null, completion, caretOffsetInCompletionAfterInsertion),
        data
      )
    }

    // The total time reported at the end starts from the caller's mark when one is given,
    // otherwise from here.
    val completionStart = data[AiCompletionData.CompletionStart] ?: TimeSource.Monotonic.markNow()

    val completionContext = data[AiCompletionData.CompletionContext]!!

    val taskId = taskID(data)
    if (taskId == null) return null

    // The task name picks the report category: the five multi-line names map to MultiLine, the six
    // one-line names to SingleLine, and any other name to NotSpecified.
    val completionType = when (taskId.name) {
      in listOf(
        CodeMultiLineCompleteTask.name,
        CodeMultiLineJetAllCompleteTask.name,
        CodeMultiLineJetKotlinCompleteTask.name,
        CodeMultiLineAllCompleteTask.name,
        CodeMultiLineJetPythonCompleteTask.name
      ) -> AiCompletionReports.CompletionType.MultiLine

      in listOf(
        CodeOneLineCompleteTask.name,
        CodeOneLineAllCompleteTask.name,
        CodeOneLineKotlinCompleteTask.name,
        CodeOneLineHclCompleteTask.name,
        CodeOneLinePythonJetCompleteTask.name,
        CodeOneLinePythonLlmCompleteTask.name
      ) -> AiCompletionReports.CompletionType.SingleLine

      else -> AiCompletionReports.CompletionType.NotSpecified
    }

    // Only parameter preparation is timed here. The duration goes into the start metadata below,
    // and a null result returns before that metadata is written.
    val prepareParamsStart = TimeSource.Monotonic.markNow()
    val params = prepareParams(data)
    val prepareParamsTime = prepareParamsStart.elapsedNow()
    if (params == null) return null

    // The FUS language id must be present; the three A/B fields may be null and are passed as they
    // are to every funnel report.
    val fusLanguageId = data[AiCompletionData.FusLanguageID]!!
    val abExperimentId = data[AiCompletionData.ABExperimentId]
    val abBucketId = data[AiCompletionData.ABBucketId]
    val abHashId = data[AiCompletionData.ABHashId]

    val aiCompletionStats = AiReports.AiCompletion(fusLanguageId)
    // Serialisation to JSON is deferred and done at most once. The value is shared by the start
    // metadata, the response report, the empty-completion reports and the user request data.
    val paramsJson by lazy {
      JSON.Default.string(TaskParameters.serializer(), params)
    }

    // REQUESTED is logged before the call. RESPONSE_OK, RESPONSE_NON_EMPTY and
    // COMPLETION_NON_EMPTY are logged only as the answer passes each later check, so each stage
    // counts the requests that got that far.
    AiCompletionReports.logCompletionStage(AiCompletionReports.CompletionProvider.Grazie, currentContextStrategy(),
                                           completionType, fusLanguageId,
                                           AiCompletionReports.CompletionFunnelStage.REQUESTED,
                                           abExperimentId, abBucketId, abHashId)

    // Start metadata is written synchronously inside change, whereas the end metadata below is
    // written with changeAsync.
    val completionMetaData = change {
      LogCompletionMetadataStart(sessionId, languageId, this@AiCompletionGrazieTaskProvider,
                                 taskId, params, address, prepareParamsTime, lazy { paramsJson })(this)
    }

    val startCompletionTime = TimeSource.Monotonic.markNow()

    // catching wraps the whole request, so a failure in the call or the stream becomes a failed
    // result instead of escaping complete; the isFailure branch below logs it.
    val response = catching {
      logger.trace { "calling Grazie with task $taskId" }
      // A shared holder handed to FirstResponseTimeRecorder and then to CompletionResponseReport,
      // so both see the same first-token value.
      val firstTokenTime = Ref.ObjectRef<Long?>()
      // The stream is collected in full before any text is returned, so a suggestion exists only
      // after the last chunk. Only TaskStreamText events contribute, joined by their content, and
      // the response report is launched with the collected chunks.
      client.tasksWithStreamData().execute(TaskCall(taskId, params))
        .onEach(FirstResponseTimeRecorder(firstTokenTime, startCompletionTime))
        .toList()
        .filterIsInstance<TaskStreamText>()
        .text { it.content }
        .also { chunks ->
          launch(block = CompletionResponseReport(startCompletionTime, aiCompletionStats, sessionId, firstTokenTime,
                                                  chunks, lazy { paramsJson }))
        }
    }

    // End metadata records the result, success or failure, and the time since completionStart,
    // truncated to whole milliseconds and wrapped in the gateway library's Duration.
    transactor().changeAsync {
      logCompletionExecutionMetadataEnd(sessionId, response,
                                        completionStart.elapsedNow().inWholeMilliseconds.toInt().let {
                                          ai.grazie.utils.mpp.time.Duration.millis(it)
                                        })
    }

    // Every null branch ends without a suggestion. The success path yields a Triple of request
    // data, processed text and caret offset, which toAiCompletionSuggestion turns into the result.
    val suggestion = when {
      response.isSuccess -> {
        AiCompletionReports.logCompletionStage(AiCompletionReports.CompletionProvider.Grazie, currentContextStrategy(),
                                               completionType, fusLanguageId,
                                               AiCompletionReports.CompletionFunnelStage.RESPONSE_OK,
                                               abExperimentId, abBucketId, abHashId)

        // Non-null because isSuccess was checked. An empty string still counts as RESPONSE_OK but
        // is then reported as an empty completion, with no raw text attached.
        val rawCompletion = response.getOrNull()!!
        if (rawCompletion.isEmpty()) {
          reportEmptyCompletion(completionContext, AiCompletionReports.CompletionProvider.Grazie, fusLanguageId,
                                paramsJson, null)
          null
        }
        else {
          AiCompletionReports.logCompletionStage(AiCompletionReports.CompletionProvider.Grazie, currentContextStrategy(),
                                                 completionType, fusLanguageId,
                                                 AiCompletionReports.CompletionFunnelStage.RESPONSE_NON_EMPTY,
                                                 abExperimentId, abBucketId, abHashId)

          // A null from postProcess reports the raw text as empty and returns from complete
          // directly, skipping the empty check below.
          val (completion, caretOffsetInCompletionAfterInsertion) = postProcess(rawCompletion, data).also { postProcessingResult ->
            logger.trace { "Mocked completion: $rawCompletion" }
            logger.trace { "Post-processed completion: ${postProcessingResult?.first?.let { "\'$it\'" }}" }
            logger.trace { "Intended caret offset after insertion: ${postProcessingResult?.second}" }
          } ?: run {
            reportEmptyCompletion(completionContext, AiCompletionReports.CompletionProvider.Grazie, fusLanguageId,
                                  paramsJson, rawCompletion)
            return null
          }

          // An empty processed text is reported together with the raw text, so the drop can be
          // traced to post-processing rather than to the service.
          if (completion.isEmpty()) {
            reportEmptyCompletion(completionContext, AiCompletionReports.CompletionProvider.Grazie, fusLanguageId,
                                  paramsJson, rawCompletion)
            null
          }
          else {
            AiCompletionReports.logCompletionStage(AiCompletionReports.CompletionProvider.Grazie, currentContextStrategy(),
                                                   completionType, fusLanguageId,
                                                   AiCompletionReports.CompletionFunnelStage.COMPLETION_NON_EMPTY,
                                                   abExperimentId, abBucketId, abHashId)
            // User request data is built only here, so suggestions from real responses carry the
            // params JSON and raw completion for later reports.
            Triple(
              AiCompletionReports.UserRequestData(completionContext, AiCompletionReports.CompletionProvider.Grazie,
                                                  currentContextStrategy(), completionType, fusLanguageId, paramsJson,
                                                  rawCompletion, abExperimentId, abBucketId, abHashId),
              completion,
              caretOffsetInCompletionAfterInsertion
            )
          }
        }
      }
      // Failures are logged at error level and give no suggestion. A Result is always either
      // success or failure, so the else branch is not reached.
      response.isFailure -> {
        logger.error { response.exceptionOrNull()!! }
        null
      }
      else -> null
    }
    return suggestion?.let { toAiCompletionSuggestion(it, data) }
  }

  /**
   * While the document timestamp stored in the suggestion's meta matches the current one, the
   * suggestion is returned unchanged. After an edit, its parts are recomputed and the new
   * timestamp is stored.
   */
  override fun update(data: BoundedOpenMap<AiCompletionData, Any>, completion: AiCompletionSuggestion): AiCompletionSuggestion? {
    if (!useNewMatching(data)) {
      return DefaultAiCompletionMatching.update(data, completion)
    }

    // An editor entity that no longer exists drops the suggestion.
    val editor = data[AiCompletionData.Editor]
      ?.takeIfExists() ?: return null

    logger.trace {
      "Called update with document timestamp: cached=${completion.meta[DocumentTimestampMetaKey]} new=${editor.document.timestamp}"
    }
    if (completion.meta[DocumentTimestampMetaKey] != editor.document.timestamp) {
      val originalText = editor.document.text
      val originalOffset = data[AiCompletionData.InvocationAnchor]?.takeIfExists()?.offset ?: return null
      // The start of the line holding the invocation anchor, whitespace included, is the offset
      // passed to getCompletionParts.
      val offset = originalText.view().textLineAtOffset(originalOffset.toInt(), includeWhitespace = true).fromChar
      val caretPositionAfterInsertion = completion.caretPositionAfterInsertion!!

      val completionParts = completion.parts
      // Flattens the caret position (part index, inner offset) into an offset in the full
      // suggestion: the lengths of the texts of all earlier parts, plus the chosen part's numeric
      // first component, plus the inner offset. For example, parts (0,"ab") and (3,"cd") with
      // position (1,1) give 2+3+1=6.
      val caretOffsetInCompletionAfterInsertion = completionParts.take(caretPositionAfterInsertion.first)
        .sumOf { it.second.length } +
        completionParts[caretPositionAfterInsertion.first].first +
        caretPositionAfterInsertion.second!!

      // A null from getCompletionParts discards the suggestion; fullSuggestion and userRequestData
      // are carried over unchanged.
      return getCompletionParts(offset.toLong(), completion.fullSuggestion, caretOffsetInCompletionAfterInsertion, data)
        ?.let { (newCompletionParts, newCaretPositionAfterInsertion) ->
          AiCompletionSuggestion(
            fullSuggestion = completion.fullSuggestion,
            parts = newCompletionParts,
            caretPositionAfterInsertion = newCaretPositionAfterInsertion,
            userRequestData = completion.userRequestData,
            meta = completion.meta.plus(OpenMap { this[DocumentTimestampMetaKey] = editor.document.timestamp })
          )
        }
    }

    // The timestamps match, so nothing has been edited since the parts were computed.
    return completion
  }

  /**
   * Cuts comments out of [rawCompletion] and appends the missing closing counterparts:
   *  - for unpaired opening single-char brackets, the closing bracket is added
   *  - for unpaired opening quotes, the closing quote is added
   * Returns the completion ending with a newline, together with the caret offset after insertion.
   */
  private fun postProcess(rawCompletion: String, data: BoundedOpenMap<AiCompletionData, Any>): Pair<String, Long>? {
    // The default path computes no caret position, so the offset is reported as 0.
    if (!useNewMatching(data)) {
      return DefaultAiCompletionMatching.postProcess(rawCompletion, data)?.let { Pair(it, 0L) }
    }

    val editor = data[AiCompletionData.Editor]
      ?.takeIfExists() ?: return null

    val languageId = data[AiCompletionData.LanguageId]?.let { LanguageId(it) }

    // The anchor offset is where the completion is inserted; only syntax nodes starting at or
    // after it are examined below.
    val originalOffset = data[AiCompletionData.InvocationAnchor]?.takeIfExists()?.offset ?: return null
    val prefixStart = originalOffset

    // Trailing newlines are dropped, a blank completion gives no result
    val trimmedCompletion = rawCompletion.trimEnd('\n').takeIf { it.isNotBlank() } ?: return null

    // Only the document's first syntax is used; a null or empty list of syntaxes throws here.
    val syntax = getSyntaxes(editor.document)?.first()!!
    val quoteHandlers = quoteHandlers(languageId)

    val doc = editor.document
    val originalText = doc.text

    // Builds the text the parser will see. Everything from the anchor to the end of the document
    // is replaced by the completion, so text after the caret is dropped. For example, "val a = "
    // with anchor 8 and completion "foo(1" gives "val a = foo(1".
    val prefixOperation = originalText.view().replaceOperation(prefixStart.toInt(), originalText.charCount,
                                                               trimmedCompletion)
    val prefix = originalText.mutableView().also { it.edit(prefixOperation) }.text()
    // Parsing the whole prefix lets the completion be read in the context of the code written
    // before it.
    val ast = syntax.parser.parse(prefix, null, CancellationToken.NonCancellable)
    // Walks nodes leftwards from the last leaf and stops at the first node starting before the
    // anchor, so only comments within the inserted text are collected. The list is then reversed
    // so the ranges run left to right, as the fold below needs.
    val commentRanges = lastLeaf(ast.root())
      .run { if (this != null) postOrderTraversalLeft(this) else null }
      .orEmpty()
      .takeWhile { it.startOffset >= prefixStart }
      .filter(CommentNodeFilter)
      .map { TextRange(it.startOffset, it.endOffset) }
      .toReversedList()

    // For example, prefix length 20 with comments at 10..14 and 16..18 gives Retain 10, Replace 4
    // chars, Retain 2, Replace 2 chars, Retain 2, one operation spanning the whole prefix.
    val deleteCommentsOp = commentRanges
      // delete all the comments, adding Retains with len > 0 for the text between them
      .fold(0L to emptyList<Op>()) { (lastRangeEnd, ops), range ->
        val retain = Op.Retain(range.start - lastRangeEnd).takeIf { it.len > 0 }
        range.end to ops + listOfNotNull(retain, Op.Replace(prefix.substring(range), ""))
      }.let { (lastRangeEnd, ops) ->
        val retain = Op.Retain(prefix.charCount - lastRangeEnd).takeIf { it.len > 0 }
        Operation(ops + listOfNotNull(retain))
      }

    // Reparsing the comment-free text keeps brackets and quotes inside comments from counting as
    // unpaired.
    val maskedPrefix = prefix.mutableView().also { it.edit(deleteCommentsOp) }.text()
    val prefixAst = syntax.parser.parse(maskedPrefix, null, CancellationToken.NonCancellable)

    // Brackets may mirror a space that follows the opener, quotes never do; pairedSymbol is the
    // text to append as the closer.
    data class Insertable(val paddingSpaceApplicable: Boolean, val pairedSymbol: String)

    val appendToCompletion = StringBuilder()
    // Holds each opening bracket or quote found in the inserted text, in walk order. The
    // Insertable is null when the opener already has a partner, and such entries still move the
    // line tracking below.
    val interestingNodePairs = mutableListOf<Pair<SyntaxNode, Insertable?>>()

    val leaves = lastLeaf(prefixAst.root())
      .run { if (this != null) sequenceLeft() else null }
      .orEmpty()
      .takeWhile { it.startOffset >= prefixStart }
    // Leaves are visited from the end of the text leftwards, so closers are appended innermost
    // first: for "f(a[" the "[" is met before "(", which yields "])".
    for (node in leaves) {
      val punctuationAspects = getAspectMap(BraceNodeAspect.Id, BraceNodeAspect::class)
      // A node type that is itself a BraceNodeAspect wins; otherwise the aspect registered for
      // that type is used.
      val aspect = node.type as? BraceNodeAspect ?: punctuationAspects[node.type]
      if (aspect != null) {
        // only single-char braces are handled, closing ones are skipped
        val singleCharAspect = aspect as? SingleCharBraceNodeAspect ?: continue
        // Closing brackets are skipped; an opening bracket gets a closer only when findPair finds
        // no partner.
        if (!singleCharAspect.isRight()) {
          if (singleCharAspect.findPair(node) != null) {
            interestingNodePairs.add(Pair(node, null))
          }
          else {
            interestingNodePairs.add(Pair(node, Insertable(true, singleCharAspect.pairedSymbol)))
          }
        }
        continue
      }
      if (isOpeningQuote(quoteHandlers, node.startOffset, maskedPrefix, prefixAst)) {
        // The first handler that accepts the node decides how its closer is found.
        val quoteHandler = quoteHandlers.first { it.isOpeningQuote(node.startOffset, maskedPrefix, prefixAst) }
        if (quoteHandler is AbstractSingleTokenAstQuoteHandler) {
          // With a single-token handler, only a quote met before any other opener, that is the
          // rightmost one, is recorded; later quotes are ignored.
          if (interestingNodePairs.isEmpty()) {
            // Check for the end of the quoted string using the handler.
            val openQuote = quoteHandler.getOpenQuoteStrIfStartWith(node)
            // The missing-closer check is made at the last char of the opening quote; if a closer
            // is missing, the handler's close quote for that opener is added.
            if (openQuote != null &&
                quoteHandler.missingClosingQuote(node.startOffset + openQuote.length - 1, maskedPrefix, prefixAst)) {
              interestingNodePairs.add(Pair(node, Insertable(false, quoteHandler.getCloseQuoteByOpen(openQuote))))
            }
            else {
              interestingNodePairs.add(Pair(node, null))
            }
          }
        }
        else if (findPair(quoteHandlers, node, maskedPrefix, prefixAst) != null) {
          interestingNodePairs.add(Pair(node, null))
        }
        else {
          interestingNodePairs.add(Pair(node, Insertable(
            false,
            getClosingQuote(quoteHandlers, node.startOffset, maskedPrefix, prefixAst)
          )))
        }
      }
    }

    // Starting at the last line gives an unpaired opener on the final line an inline closer, while
    // an opener on an earlier line gets its closer on a new line.
    var previousLine = maskedPrefix.lineCount - 1
    interestingNodePairs.forEach { (node, insertable) ->
      val currentLine = maskedPrefix.view().textLineAtOffset(node.startOffset.toInt())
      if (insertable != null) {
        // previousLine is the line of the node handled just before, the one to its right. For "if
        // (a) {\n  bar(", "bar(" appends ")", the unpaired "{" on the line above appends a
        // newline, that line's indentation and "}", and the paired "(" adds nothing.
        if (currentLine.lineNumber.toInt() == previousLine) {
          if (insertable.paddingSpaceApplicable) {
            // If a space follows the opener on its line, a space is put before the closer, so "(
            // x" is closed as "( x )".
            if (currentLine.toCharExcludingSeparator > node.endOffset
                && currentLine.fragment(node.endOffset, node.endOffset + 1).toString() == " ") {
              appendToCompletion.append(" ")
            }
          }
          appendToCompletion.append(insertable.pairedSymbol)
        } // Multiline paddings
        else {
          appendToCompletion.append('\n')
          // The closer on its own line takes the indentation of the opener's line.
          appendToCompletion.append(currentLine.leadingWhitespace())
          appendToCompletion.append(insertable.pairedSymbol)
        }
      }

      previousLine = currentLine.lineNumber.toInt()
    }

    val appendedCompletionBraces = appendToCompletion.toString()
    val appendOp = Op.Replace("", appendedCompletionBraces)
    // Appends all closers after the masked prefix. An empty retain or insert is left out, so an
    // empty text or an empty set of closers still forms a valid operation.
    val maskedPrefixWithBraces = maskedPrefix.mutableView().also {
      val retain = Op.Retain(maskedPrefix.charCount.toLong())
      it.edit(Operation(listOfNotNull(retain.takeIf { it.len > 0 }, appendOp.takeIf { it.insert.length > 0 })))
    }.text()

    val interestingPrefix = maskedPrefixWithBraces
    // Length of the comment-free text before the closers, from which the caret offset is measured.
    val prefixEnd = maskedPrefix.charCount

    // The result is the comment-free completion plus the appended closers and a final newline. It
    // is paired with the caret offset within it, at the end of the masked prefix before the closers
    // were added.
    return Pair(interestingPrefix.substring(TextRange(prefixStart, interestingPrefix.charCount.toLong())) + "\n",
                prefixEnd.toLong() - prefixStart)
  }
}
