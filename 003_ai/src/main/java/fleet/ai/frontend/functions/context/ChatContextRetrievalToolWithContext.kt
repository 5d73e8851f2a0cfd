/*
 * Turns one chat-context retrieval call into context entries attached to an AI chat. The tool's
 * metadata and prompt text come from ChatContextRetrievalTool. evaluate calls
 * processAndCreateContextEntry, which branches on the requested ContextType, builds one attachment
 * per resolved file, snippet, codebase or change set, and turns each into an entry inside its own
 * change transaction. A second change then hands the whole list, together with this tool, to a
 * shared block. The model gets back a text reply that either reports failure or names the added
 * entries.
 */
package fleet.ai.frontend.functions.context

import ai.grazie.model.llm.profile.LLMProfileID
import ai.grazie.model.task.library.v2.chat.TasksChatMessage

import andel.text.charSequence

import fleet.ai.cloud.common.llm.AiFunctionTool
import fleet.ai.common.AiChatSnippetAttach
import fleet.ai.common.PromptContextBuilder
import fleet.ai.common.completeOrNull
import fleet.ai.common.decodeFileAddress
import fleet.ai.frontend.api.AiToolWithUsagePrompt
import fleet.ai.frontend.api.FunctionResponse
import fleet.ai.frontend.api.getFilesByQueriesWithRanking
import fleet.ai.frontend.api.getReadmesFilesContent
import fleet.ai.frontend.api.internal.AiChatContextEntity
import fleet.ai.frontend.api.internal.AiContextEntryEntity
import fleet.ai.frontend.api.toFileAddress
import fleet.ai.frontend.attachments.AiAttachmentCodebase
import fleet.ai.frontend.attachments.AiAttachmentFile
import fleet.ai.frontend.attachments.AiAttachmentLastChanges
import fleet.ai.frontend.attachments.AiAttachmentLocalChanges
import fleet.ai.frontend.attachments.AiAttachmentSnippet
import fleet.ai.frontend.functions.ChatContextRetrievalTool
import fleet.ai.frontend.functions.ContextType
import fleet.api.FileAddress
import fleet.common.document.DocumentEntity
import fleet.common.document.EditorEntity
import fleet.common.document.getLocationFileAddress
import fleet.common.fs.SharedWorkspaceRootEntity
import fleet.common.fs.relativePath
import fleet.frontend.editor.VisibleEditorEntity
import fleet.frontend.editor.renderedTextRangeFlow
import fleet.frontend.fsd.fileIcon
import fleet.frontend.navigation.RecentNavigation
import fleet.frontend.navigation.RecentNavigationKey
import fleet.frontend.navigation.getRecentNavigations
import fleet.kernel.byUidOrNull
import fleet.kernel.change

import kotlinx.serialization.KSerializer

/**
 * The tool instance is bound to a single AiChatContextEntity, which callers inside the module can
 * read through contextEntity.
 */
class ChatContextRetrievalToolWithContext(
  internal val contextEntity: AiChatContextEntity,
) : AiFunctionTool<ChatContextRetrievalTool.Arguments>, AiToolWithUsagePrompt {
  /**
   * Name, description and serializer are all taken from ChatContextRetrievalTool, so this tool
   * presents itself to the model exactly as that one does.
   */
  override val name: String = ChatContextRetrievalTool.name
  override val description: String = ChatContextRetrievalTool.description
  override val serializer: KSerializer<ChatContextRetrievalTool.Arguments> = ChatContextRetrievalTool.serializer

  override fun usagePrompt(builder: PromptContextBuilder): PromptContextBuilder =
    ChatContextRetrievalTool.usagePrompt(builder)

  /**
   * The model argument is not used here. Only a non-empty list of entries reaches the shared
   * change block, so an empty list ends the call with the failure message and nothing is passed
   * on.
   */
  override suspend fun evaluate(arguments: ChatContextRetrievalTool.Arguments, model: LLMProfileID?): TasksChatMessage {
    val contextEntries = processAndCreateContextEntry(arguments)
    if (contextEntries.isEmpty()) {
      return FunctionResponse("Failed to add context to the chat.")
    }
    change {
      ChatContextRetrievalToolWithContextEvaluateSharedBlock(contextEntries, this@ChatContextRetrievalToolWithContext)(this)
    }
    return FunctionResponse(
      "Added ${contextEntries.joinToString(transform = ChatContextRetrievalToolWithContextEvaluatePresentationName)} context entries to the chat." +
      " You can now use this information to answer the user's question."
    )
  }

  /**
   * Every early return in this method gives back an empty list, even when a branch stops partway
   * through. That empty list is what evaluate turns into its failure reply.
   */
  private suspend fun processAndCreateContextEntry(
    arguments: ChatContextRetrievalTool.Arguments
  ): List<AiContextEntryEntity> {
    val entries = mutableListOf<AiContextEntryEntity>()
    // Each branch adds zero or more entries. A change block that yields null adds nothing, so the
    // result is shorter than the number of attachments whenever entry creation declines.
    when (arguments.type) {
      ContextType.File -> {
        // A null path argument, or one that completeOrNull cannot resolve into a FileAddress, ends
        // the File branch with no entry.
        val filePathArgument = arguments.absolutePath ?: return emptyList()
        val absoluteFilePath = decodeFileAddress(filePathArgument)
        val fileAddress = absoluteFilePath.completeOrNull()?.fileAddress ?: return emptyList()
        val relativePath = fileAddress.relativePath(false)
        val attachment = AiAttachmentFile(
          fileAddress,
          relativePath,
          fileAddress.fileIcon(),
          fileAddress.path.name
        )
        val entry = change {
          FirstFileEntryChange(attachment)(this)
        }
        if (entry != null) entries += entry
      }

      ContextType.Directory -> {
        val pathArgument = arguments.absolutePath ?: return emptyList()
        val absolutePath = decodeFileAddress(pathArgument)
        val fileAddress = absolutePath.completeOrNull()?.fileAddress ?: return emptyList()
        // Unlike the File branch, the Directory attachment is built from the address alone, with
        // no relative path, icon or display name passed in.
        val attachment = AiAttachmentFile(fileAddress)
        val entry = change {
          SecondFileEntryChange(attachment)(this)
        }
        if (entry != null) entries += entry
      }

      ContextType.Class -> {
        val className = arguments.className ?: return emptyList()
        val snippets = findClassSnippets(className)
        // An unknown class gives an empty snippet list. Returning the still-empty entries list
        // here has the same effect as the other branches' emptyList().
        if (snippets.isEmpty()) {
          return entries
        }

        // Each snippet gets its own change transaction, and mapNotNull drops any snippet whose
        // change gives back null.
        val snippetEntries = snippets.mapNotNull { snippet ->
          val snippetAttachment = AiAttachmentSnippet(snippet)
          change {
            SnippetEntryChange(snippetAttachment)(this)
          }
        }
        entries.addAll(snippetEntries)
      }

      ContextType.CurrentFile -> {
        // The visible editors are sorted with the given comparator and the first one is taken. If
        // no editor is visible, or the chosen editor has no document location, the branch returns
        // empty.
        val activeEditor = VisibleEditorEntity.all()
          .filter { it.editor.visible }
          .map { it.editor }
          .sortedWith(ChatContextRetrievalToolWithContextUserActionDescending<EditorEntity>())
          .firstOrNull() ?: return emptyList()

        val fileAddress = activeEditor.document?.getLocationFileAddress() ?: return emptyList()
        val relativePath = fileAddress.relativePath(false)
        val attachment = AiAttachmentFile(
          fileAddress,
          relativePath,
          fileAddress.fileIcon(),
          "Current File: ${fileAddress.path.name}"
        )
        val entry = change {
          ThirdFileEntryChange(attachment)(this)
        }
        if (entry != null) entries += entry
      }

      ContextType.VisibleCode -> {
        val activeEditor = VisibleEditorEntity.all()
          .filter { it.editor.visible }
          .map { it.editor }
          .sortedWith(ChatContextRetrievalToolWithContextUserActionDescendingSecond<EditorEntity>())
          .firstOrNull() ?: return emptyList()

        val fileAddress = activeEditor.document?.getLocationFileAddress() ?: return emptyList()
        // The snippet covers only the editor's current rendered text range. When that range is not
        // available yet (a null flow or value), the branch adds nothing.
        val visibleRange = activeEditor.renderedTextRangeFlow?.value ?: return emptyList()
        val content = activeEditor.document.text.view().charSequence(visibleRange).toString()

        // The extracted text is passed twice, in the two content positions, along with the file
        // address and the visible range it came from.
        val visibleSnippet = AiChatSnippetAttach(
          "Visible Code: ${fileAddress.path.name}",
          content,
          content,
          fileAddress.path.name,
          null,
          fileAddress,
          visibleRange,
          false,
          null,
          null
        )
        val snippetAttachment = AiAttachmentSnippet(visibleSnippet)

        val entry = change {
          ChatContextRetrievalToolWithContextSnippetEntryChange(snippetAttachment)(this)
        }
        if (entry != null) entries += entry
      }

      ContextType.FilesSearch -> {
        val queries = arguments.queries ?: return emptyList()
        // The queries argument is required here, while motivation is passed through as given. Each
        // ranked result becomes one file attachment, and the ranking result itself goes into the
        // attachment.
        val allRelevantFiles = getFilesByQueriesWithRanking(queries, arguments.motivation)

        val fileEntries = allRelevantFiles.mapNotNull { result ->
          val fileAddress = result.toFileAddress()
          val attachment = AiAttachmentFile(fileAddress, result)
          change {
            ChatContextRetrievalToolWithContextFileEntryChange(attachment)(this)
          }
        }
        entries.addAll(fileEntries)
      }

      ContextType.Readme -> {
        // Only the address of each README result is kept, and every README turns into its own
        // attachment labelled "Readme: <name>".
        val readmeFiles = getReadmesFilesContent(arguments.motivation).map { it.address }
        readmeFiles.forEach { readme ->
          val attachment = AiAttachmentFile(
            readme,
            readme.relativePath(false),
            readme.fileIcon(),
            "Readme: ${readme.path.name}"
          )
          val entry = change {
            ChatContextRetrievalToolWithContextFileEntryChangeSecond(attachment)(this)
          }
          if (entry != null) entries += entry
        }
      }

      ContextType.LocalChanges -> {
        // Local changes and last changes each use one fixed attachment object, so these two
        // branches add at most one entry apiece.
        val entry = change {
          LocalChangesEntryChange(AiAttachmentLocalChanges)(this)
        }
        if (entry != null) entries += entry
      }

      ContextType.LastChangedFiles -> {
        val entry = change {
          LastChangesEntryChange(AiAttachmentLastChanges)(this)
        }
        if (entry != null) entries += entry
      }

      ContextType.WorkspaceInfo -> {
        // One codebase attachment is built for each shared workspace root, and roots whose change
        // returns null are dropped.
        val codebases = SharedWorkspaceRootEntity.all().map { workspaceRoot ->
          AiAttachmentCodebase(workspaceRoot.dirAddress)
        }.mapNotNull { aiAttachment ->
          change {
            ChatContextRetrievalToolWithContextCodebaseEntryChange(aiAttachment)(this)
          }
        }
        entries.addAll(codebases)
      }

      ContextType.LastViewedFiles -> {
        // Get recent navigation targets
        val recentNavigations = getRecentNavigations()
          .sortedWith(ChatContextRetrievalToolWithContextTimestampDescending<RecentNavigation>())
          .take(20)

        // Only the 20 navigations that come first after sorting are considered. Document keys are
        // resolved through their uid, and a document that no longer exists gives null. No
        // deduplication happens here, so two navigations to the same file each try to add an
        // entry.
        recentNavigations.forEach { navigation ->
          val fileAddress = when (val key = navigation.key) {
            is RecentNavigationKey.Document -> {
              byUidOrNull<DocumentEntity>(key.documentId)?.getLocationFileAddress()
            }
            is RecentNavigationKey.Address -> key.fileAddress
          }
          // A navigation that resolves to null or to FileAddress.INVALID is skipped without
          // producing an entry.
          if (fileAddress != null && fileAddress != FileAddress.INVALID) {
            val attachment = AiAttachmentFile(
              fileAddress,
              fileAddress.relativePath(false),
              fileAddress.fileIcon(),
              "Recent File: ${fileAddress.path.name}"
            )
            val entry = change {
              FirstFileEntryChange(attachment)(this)
            }
            if (entry != null) entries += entry
          }
        }
      }
    }

    // Entries appear in the order the branch produced them, and evaluate later joins them in that
    // order to build its reply.
    return entries
  }
}
