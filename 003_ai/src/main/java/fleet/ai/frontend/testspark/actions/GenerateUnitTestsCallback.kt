/*
 * Starts unit test generation for the code under the editor's primary caret and hands the result
 * to a new AI chat. Work runs in a saga tied to the editor, behind a progress indicator. It finds
 * a parsing context provider for the document's language, then retrieves the test context at the
 * caret. Either failure logs or shows an error notification and stops. On success it opens a
 * unit-test chat in the required window and sends it a GenerateUnitTests command.
 */
package fleet.ai.frontend.testspark.actions

import ai.grazie.code.features.test.generation.context.CodeElementContextRetriever
import ai.grazie.code.features.test.generation.result.Error
import ai.grazie.code.features.test.generation.result.Result
import ai.grazie.code.features.test.generation.result.isOk
import ai.grazie.code.files.model.Language
import ai.grazie.code.files.model.name
import fleet.ai.frontend.api.AiChatCommand
import fleet.ai.frontend.api.internal.navigateAndCreateNewChat
import fleet.ai.frontend.testspark.extension.collectPsiParsingContextProviders
import fleet.common.document.EditorEntity
import fleet.common.document.languageId
import fleet.common.withProgress
import fleet.frontend.editor.multiCaret
import fleet.frontend.layout.WindowEntity
import fleet.frontend.notifications.createErrorNotification
import fleet.kernel.change
import fleet.kernel.plugins.PluginScope
import fleet.kernel.saga
import fleet.navigation.frontend.api.AiChatSource
import fleet.navigation.frontend.api.AiChatType
import elnovia.model.PerformScope
import elnovia.model.Requirement

/**
 * Implementing the function type lets an instance be passed directly wherever a PerformScope
 * callback is expected.
 */
internal class GenerateUnitTestsCallback(
  private val scope: PluginScope,
  private val editor: EditorEntity,
  private val windowReq: Requirement<WindowEntity>,
) : (PerformScope) -> Unit {
  override fun invoke(callback: PerformScope) {
    scope.saga(editor) {
      withProgress("Start unit test generation…") {
        // Only the primary caret counts, so other carets are ignored.
        val position = editor.multiCaret.primaryCaret.offset.toInt()
        // Without a language id this becomes Language.unknown, which fails the lookup below unless
        // a provider reports unknown.
        val documentLanguage = editor.document.languageId?.asLanguage() ?: Language.unknown
        val contextProviders = collectPsiParsingContextProviders()
        // If several providers share a language, the first one wins.
        val contextProvider = contextProviders.firstOrNull { it.language() == documentLanguage } ?: run {
          change { createErrorNotification("Unable to generate unit tests for the programming language: ${documentLanguage.name}") }
          // This leaves only the progress block, ending the saga's work without throwing.
          return@withProgress
        }
        val retriever = CodeElementContextRetriever(
          FleetDocumentProvider,
          FleetLanguageProvider,
          contextProvider
        )
        val contextResult = retriever.retrieve(position, editor.document, null, null)
        if (!contextResult.isOk()) {
          // The when is used as a value, so the compiler requires every Error case to be covered.
          val errorMessage = when ((contextResult as Result.Error).error) {
            Error.NoText -> "Cannot extract information from the file content"
            Error.ParsingFailed -> "Cannot extract test generation context for the selected target"
            Error.NoTargetFound -> "No target under test found. Try placing the cursor on a class or a function"
          }
          // The same message is logged and shown to the user.
          GenerateUnitTestsWithLLM.logger.warn(errorMessage)
          change { createErrorNotification(errorMessage) }
          return@withProgress
        }

        val window = callback.getValue(windowReq)
        // If no chat or send channel is available, the work ends with no notification.
        val chat = navigateAndCreateNewChat(
          window, null, AiChatSource.UnitTestGeneration, AiChatType.UnitTestGeneration
        ) ?: return@withProgress
        val aiChatSendChannel = chat.sendChannel ?: return@withProgress
        // This cast relies on the isOk check above.
        val testContextMetadata = (contextResult as Result.Ok).value
        aiChatSendChannel.send(
          AiChatCommand.GenerateUnitTests(
            testContextMetadata,
            editor.document
          )
        )
      }
    }
  }
}
