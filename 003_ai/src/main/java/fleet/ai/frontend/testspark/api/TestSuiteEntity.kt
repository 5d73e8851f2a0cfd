package fleet.ai.frontend.testspark.api

import com.jetbrains.rhizomedb.EID
import com.jetbrains.rhizomedb.Entity
import com.jetbrains.rhizomedb.Indexing
import fleet.api.workspace.document.LanguageId
import fleet.api.workspace.document.MediaType
import fleet.kernel.Durable
import fleet.kernel.DurableEntityType
import fleet.util.UID
import kotlinx.serialization.builtins.serializer

/**
 * The test suite of one unit test generation chat: the code generated last, the code of the message
 * before it, the file it is saved as and the directory the model suggested for it.
 */
data class TestSuiteEntity(override val eid: EID) : Entity {
  companion object : DurableEntityType<TestSuiteEntity>(TestSuiteEntity::class, ::TestSuiteEntity) {
    /**
     * One suite per chat, found by the chat's UID.
     */
    val aiChatIdAttr = requiredValue("aiChatId", UID.serializer(), Indexing.UNIQUE)
    val snippetAttr = requiredValue("snippet", String.serializer(), defaultValue = { "" })
    val previousMessageSnippet = requiredValue("previousMessageSnippet", String.serializer(), defaultValue = { "" })
    val filenameAttr = requiredValue("filename", String.serializer())
    val languageIdAttr = optionalValue("languageId", LanguageId.serializer())
    val mediaTypeAttr = optionalValue("mediaType", MediaType.serializer())
    val testDirectoryAttr = optionalValue("testDirectory", String.serializer())
    /**
     * The UID of the document the suite is shown in, once it is opened.
     */
    val documentAttr = optionalValue("document", UID.serializer())
  }

  val uid: UID by Durable.id

  val aiChatId: UID by aiChatIdAttr

  val snippet: String by snippetAttr

  val previousMessageSnippet: String by Companion.previousMessageSnippet

  val filename: String by filenameAttr

  val languageId: LanguageId? by languageIdAttr

  val mediaType: MediaType? by mediaTypeAttr

  val testDirectory: String? by testDirectoryAttr

  val document: UID? by documentAttr
}
