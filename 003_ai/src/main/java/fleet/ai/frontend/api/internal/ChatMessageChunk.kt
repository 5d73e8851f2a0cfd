/*
 * Models the pieces a chat message is built from as one serializable sealed hierarchy: text,
 * interactive function chunks (questions, progress, actions), commit lists, code snippets, project
 * templates, Docker projects and unit-test generation. Most chunks carry their data directly.
 * CodeSnippet instead stores only a UID and looks up its snippet entity, document and text through
 * the kernel each time its methods run, so those reads follow the current entity state rather than
 * anything serialized.
 */
package fleet.ai.frontend.api.internal

import andel.text.charSequence
import fleet.ai.frontend.patcher.CodeSnippetType
import fleet.ai.frontend.settings.aiPatcherEnabled
import fleet.ai.frontend.testspark.api.TestGenerationState
import fleet.api.FileAddress
import fleet.api.workspace.document.LanguageId
import fleet.api.workspace.document.MediaType
import fleet.common.ai.AiProject
import fleet.common.document.DocumentEntity
import fleet.kernel.byUidOrNull
import fleet.util.UID
import kotlinx.serialization.Serializable
import kotlinx.serialization.json.JsonObject

@Serializable
sealed interface ChatMessageChunk {
  sealed interface Text : ChatMessageChunk {
    val content: String

    @Serializable
    data class Plain(override val content: String) : Text

    @Serializable
    data class Markdown(override val content: String) : Text
  }

  sealed interface Function : ChatMessageChunk {
    @Serializable
    data class Question(
      val question: String,
      val variants: List<String>,
      val descriptions: List<String> = emptyList(),
      val answer: String? = null,
      val questionType: Type? = null,
    ) : Function {
      @Serializable
      sealed class Type {
        @Serializable
        object Confirmation : Type()

        @Serializable
        object MultiChoice : Type()
      }
    }

    @Serializable
    data class PersistentProgress(
      val text: String,
      val finished: Boolean = false,
      val progressType: PersistentProgressType? = null,
    ) : Function {
      @Serializable
      sealed class PersistentProgressType {
        @Serializable
        object Creating : PersistentProgressType()

        @Serializable
        object Default : PersistentProgressType()

        @Serializable
        object Searching : PersistentProgressType()
      }
    }

    @Serializable
    data class Action(val actionId: String, val args: JsonObject = JsonObject(emptyMap())) : Function
  }

  @Serializable
  data class Commits(
    val commits: List<String>,
    val repositoryRoot: FileAddress,
  ) : ChatMessageChunk

  @Serializable
  data class CodeSnippet(
    val chatSnippetEntityUID: UID,
    val fileName: String? = null,
    val fileAddress: FileAddress? = null,
    val snippetType: CodeSnippetType? = null,
    val documentVersion: UID? = null,
    val completed: Boolean = true,
  ) : ChatMessageChunk {
    /**
     * Needs a known, non-Example snippet type, a target file address and the patcher setting; a
     * null snippetType fails the second check even though it already differs from Example.
     */
    fun isApplyable(): Boolean = snippetType != CodeSnippetType.Example && snippetType != null && fileAddress != null && aiPatcherEnabled()
    /**
     * Falls back to an empty string when the entity, its document or its text cannot be resolved,
     * so a missing snippet reads the same as an empty one.
     */
    fun content(): String = document()?.text?.view()?.charSequence()?.toString() ?: ""
    fun document(): DocumentEntity? = snippet()?.document
    /**
     * A UID that resolves to nothing gives null here, and that null carries through document() and
     * content().
     */
    fun snippet(): AiChatSnippetEntity? = chatSnippetEntityUID.byUidOrNull() as AiChatSnippetEntity?
  }

  @Serializable
  data class ProjectTemplateChunk(
    val value: AiProject,
    val options: Options = Options(),
  ) : ChatMessageChunk {
    @Serializable
    data class Options(
      val allowFilePreview: Boolean = true,
      val allowFileProgress: Boolean = false,
      val allowCreateButton: Boolean = true,
      val allowCreateInDockerButton: Boolean = false,
      val allowHintText: Boolean = true,
      val finished: Boolean = true,
      val infoText: String = "",
    ) {
      companion object {
        /**
         * Turns every flag off, including finished and the preview, create and hint flags that
         * default to true.
         */
        val disabled = Options(
          allowFilePreview = false,
          allowFileProgress = false,
          allowCreateButton = false,
          allowCreateInDockerButton = false,
          allowHintText = false,
          finished = false,
          infoText = ""
        )
      }
    }
  }

  @Serializable
  data class ProjectInDockerChunk(
    val project: AiProject,
    val projectDir: FileAddress,
    val devcontainer: FileAddress? = null,
    val dockerfile: FileAddress? = null,
    val imageName: String,
    val containerName: String = "",
    val containerId: String = "",
  ) : ChatMessageChunk

  @Serializable
  data class UnitTestGenerationChunk(
    val state: TestGenerationState,
    val testSuiteEntityId: UID,
    val filename: String,
    val previousContent: String,
    val languageId: LanguageId?,
    val mediaType: MediaType?,
  ) : ChatMessageChunk
}
