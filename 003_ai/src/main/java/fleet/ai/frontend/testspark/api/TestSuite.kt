package fleet.ai.frontend.testspark.api

import ai.grazie.model.task.library.testgen.TestGenerationContextMetadata
import andel.text.Text
import com.jetbrains.rhizomedb.entity
import fleet.ai.cloud.common.llm.AiFunctionTool
import fleet.ai.common.MessagePresentation
import fleet.ai.common.prompt
import fleet.ai.common.prompts.actionModelId
import fleet.ai.common.system
import fleet.ai.frontend.api.cloud.obtainGrazieCloudConfiguration
import fleet.ai.frontend.api.cloud.withActiveGrazieConfiguration
import fleet.ai.frontend.api.cloud.withGrazieClient
import fleet.ai.frontend.api.internal.AiAssistantTabEntity
import fleet.ai.frontend.api.internal.AiChatMessage
import fleet.ai.frontend.api.internal.AiChatSystemMessage
import fleet.ai.frontend.api.internal.AiChatUserMessage
import fleet.ai.frontend.api.internal.AiReports
import fleet.ai.frontend.api.internal.AiStreamEvent
import fleet.ai.frontend.api.internal.callLLMWithFunctions
import fleet.ai.frontend.api.internal.toLlmChatMessages
import fleet.ai.frontend.api.valueOrNull
import com.jetbrains.rhizomedb.get
import fleet.api.workspace.document.LanguageId
import fleet.api.workspace.document.MediaType
import fleet.api.workspace.getFilename
import fleet.common.document.DocumentEntity
import fleet.common.document.getLanguageId
import fleet.common.document.locationFileAddress
import fleet.kernel.byUidOrNull
import fleet.kernel.change
import fleet.kernel.plugins.PluginScope
import fleet.util.UID
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.channelFlow
import kotlinx.coroutines.launch

/**
 * One event of a unit test generation answer with the state it leaves the answer in; the event is
 * null for the closing state.
 */
data class TestGenerationEvent(val event: AiStreamEvent?, val state: TestGenerationState)

/**
 * Creates the test suite of a chat for the document under test, named after its file ("Main.kt"
 * gives "MainTest.kt"), and asks the model for the directory to save it in, in the background.
 */
suspend fun createTestSuiteEntityForChat(pluginScope: PluginScope, chatId: UID, documentUnderTest: DocumentEntity): TestSuiteEntity {
  val fileName = documentUnderTest.locationFileAddress?.getFilename() ?: "Untitled"
  val testFileName = fileName.substringBeforeLast('.') + "Test" + fileName.substring(fileName.substringBeforeLast('.').length)
  val testSuite = change {
    new(TestSuiteEntity) {
      it[TestSuiteEntity.aiChatIdAttr] = chatId
      it[TestSuiteEntity.filenameAttr] = testFileName
      it[TestSuiteEntity.languageIdAttr] = documentUnderTest.getLanguageId()
      it[TestSuiteEntity.mediaTypeAttr] = documentUnderTest[DocumentEntity.mediaTypeAttr]
    }
  }
  pluginScope.launch {
    // An empty answer or a failed request leaves the directory unset.
    val directory = requestTestDirectory(documentUnderTest).getOrNull()?.trim()
    if (!directory.isNullOrEmpty()) {
      change { testSuite[TestSuiteEntity.testDirectoryAttr] = directory }
    }
  }
  return testSuite
}

/**
 * The document of this test suite (the receiver is the suite's UID); made from the snippet the
 * first time, then the same one.
 */
suspend fun UID.getOrCreateTestSuiteDocument(
  snippet: String,
  filename: String,
  languageId: LanguageId?,
  mediaType: MediaType?,
): TestSuiteDocumentEntity {
  val testSuiteEntityId = this
  return change {
    entity(TestSuiteDocumentEntity.testSuiteEntityIdAttr, testSuiteEntityId) ?: run {
      val document = new(DocumentEntity) {
        it[DocumentEntity.textAttr] = Text.fromString(snippet)
        it[DocumentEntity.mediaTypeAttr] = mediaType
      }
      testSuiteEntityId.byUidOrNull<TestSuiteEntity>()?.let { it[TestSuiteEntity.documentAttr] = document[fleet.kernel.Durable.id] }
      new(TestSuiteDocumentEntity) {
        it[TestSuiteDocumentEntity.testSuiteEntityIdAttr] = testSuiteEntityId
        it[TestSuiteDocumentEntity.documentAttr] = document
      }
    }
  }
}

/**
 * The opening messages of a test generation chat: the hidden system prompt, then the request built
 * from the template for the element under test.
 */
fun createMessagesForTestGenerationChat(context: TestGenerationContextMetadata): List<Pair<AiChatMessage, MessagePresentation>> {
  val request = unitTestGenerationPromptTemplate
    .replace("\$LANGUAGE", context.language)
    .replace("\$NAME", context.name)
    .replace("\$TESTING_PLATFORM", context.testingPlatform)
    .replace("\$MOCKING_FRAMEWORK", context.mockingFramework)
    .replace("\$CODE", context.code)
  return listOf(
    AiChatSystemMessage(unitTestGenerationSystemPrompt) to MessagePresentation.Hidden,
    AiChatUserMessage(request) to MessagePresentation.Text.Plain("Generate unit tests for `${context.name}`"),
  )
}

/**
 * Asks the model for the test suite with the chat's history and the given tools. The states carry
 * each streamed text piece; an error ends the answer, and a last state marks it complete. Without
 * a cloud configuration (nobody signed in) the one state is that error.
 */
suspend fun AiAssistantTabEntity.generateUnitTestsRequest(
  history: List<AiChatMessage>,
  functions: List<AiFunctionTool<*>>,
  reporter: AiReports.AiReporter,
): Flow<TestGenerationEvent> = channelFlow {
  val configurationResult = obtainGrazieCloudConfiguration()
  val configuration = configurationResult.valueOrNull() ?: run {
    send(TestGenerationEvent(null, TestGenerationState(error = configurationResult.toString(), completed = true)))
    return@channelFlow
  }
  val prompt = prompt(actionModelId, "unit test generation", history.toLlmChatMessages(), functions) {
    system(unitTestGenerationSystemPrompt)
  }
  withActiveGrazieConfiguration(configuration) {
    withGrazieClient(configuration) { client ->
      callLLMWithFunctions(client, prompt, chat.uid, reporter).collect { event ->
        val state = when (event) {
          is AiStreamEvent.AiMessage -> TestGenerationState(delta = event.message)
          is AiStreamEvent.Error -> TestGenerationState(error = event.message(), completed = true)
          else -> TestGenerationState()
        }
        send(TestGenerationEvent(event, state))
      }
    }
  }
  send(TestGenerationEvent(null, TestGenerationState(completed = true)))
}
