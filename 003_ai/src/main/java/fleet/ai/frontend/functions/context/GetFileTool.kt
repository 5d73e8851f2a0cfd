/*
 * Reads one workspace file on a language model's request and returns its address and full text as
 * a tool reply. The model sends a single address string in Arguments. create decodes that string
 * only to label a progress chunk with the root-relative path. process decodes it again, completing
 * a partial address by guessing. It then opens the document through the workspace document service
 * and replies with the encoded URL and content, cut to 10,000 AI tokens.
 */
package fleet.ai.frontend.functions.context

import ai.grazie.model.llm.profile.LLMProfileID
import ai.grazie.model.task.library.v2.chat.TasksChatFunctionResponseMessage

import andel.text.charSequence

import fleet.ai.cloud.common.llm.Description
import fleet.ai.cloud.common.llm.ToolArguments
import fleet.ai.common.LLMGeneratedFileAddress
import fleet.ai.common.LinkType
import fleet.ai.common.countAiTokens
import fleet.ai.common.decodeFileAddress
import fleet.ai.common.encodeFileAddress
import fleet.ai.common.guessCompleteAddress
import fleet.ai.common.relativeToRoot
import fleet.ai.common.takeAiTokens
import fleet.ai.frontend.api.AiToolProgressChunkProducer
import fleet.ai.frontend.api.FunctionResponse
import fleet.ai.frontend.api.internal.ChatMessageChunk
import fleet.common.document.openTextDocument
import fleet.common.waitForWorkspaceDocumentService

import kotlinx.serialization.KSerializer
import kotlinx.serialization.Serializable

@Serializable
object GetFileTool : AiToolProgressChunkProducer<GetFileTool.Arguments>() {
    @Serializable
    data class Arguments(
        @Description("absolute path to a file that ALWAYS starts with scheme fleet-file:// and ALWAYS contains 'hostId' as the host of the URL and 'root' as a URL parameter.")
        val absolutePath: String,
    ) : ToolArguments {}


    /**
     * Interpolated into description below, so the instructions given to the model always name this
     * tool correctly.
     */
    override val name: String = "get-file"
    override val description: String = """
        |Return structure and code of certain file by filename/path.
        |Call tool $name if you need content of file.
        |Do not call $name if user already attached the file.
      """.trimMargin()
    override val serializer: KSerializer<Arguments> = Arguments.serializer()

    /**
     * Lets callers pass a raw address string without building Arguments; any exception from
     * process propagates to them.
     */
    suspend fun doEvalSafe(filename: String, model: LLMProfileID?): TasksChatFunctionResponseMessage {
        return process(Arguments(filename), model)
    }

    override fun create(arguments: Arguments): ChatMessageChunk.Function.PersistentProgress {
        // Used only for the progress label, so an address that cannot be resolved gives a null
        // relativePath, shown as the text null, rather than an exception.
        val fileAddress = decodeFileAddress(arguments.absolutePath).guessCompleteAddress()
        val relativePath = fileAddress?.fileAddress?.relativeToRoot()
        return ChatMessageChunk.Function.PersistentProgress(
            "Reading file…\n$relativePath",
            progressType = ChatMessageChunk.Function.PersistentProgress.PersistentProgressType.Searching
        )
    }

    override suspend fun process(arguments: Arguments, model: LLMProfileID?): TasksChatFunctionResponseMessage {
        val theFileFoundFromVirtualFileSystem =
            when (val parsedFileAddress = decodeFileAddress(arguments.absolutePath)) {
                is LLMGeneratedFileAddress.Complete -> {
                    parsedFileAddress.fileAddress
                }
                is LLMGeneratedFileAddress.Incomplete -> {
                    // If no completion can be guessed, error throws IllegalStateException, as the
                    // ParsingError branch does.
                    parsedFileAddress.guessCompleteAddress()?.fileAddress
                        ?: error("Unable to find ${arguments.absolutePath}")
                }
                is LLMGeneratedFileAddress.ParsingError -> {
                    error("Unable to parse: ${arguments.absolutePath}")
                }
            }

        var totalTokens = 0
        val fileContexts = StringBuilder()
        val documentService = waitForWorkspaceDocumentService()
        // The block fills fileContexts; if it does not run, the builder stays empty and the
        // not-found reply below is returned.
        documentService.openTextDocument(theFileFoundFromVirtualFileSystem) { document ->
            val url = encodeFileAddress(theFileFoundFromVirtualFileSystem, LinkType.File(theFileFoundFromVirtualFileSystem))
            val fileText = document.text.view().charSequence().toString()
            fileContexts.append("File: $url").appendLine()
            fileContexts.appendLine()
            fileContexts.appendLine("File content:")
            // appendLine returns the same builder, so context is fileContexts itself and the token
            // count covers the header too.
            val context = fileContexts.appendLine(fileText)
            totalTokens += context.toString().countAiTokens()
            context
        }
        if (fileContexts.isEmpty()) {
            val errorMessage = "File is not found."
            return FunctionResponse(errorMessage)
        }
        return FunctionResponse(
            fileContexts.toString().takeAiTokens(10_000)
        )
    }
}
