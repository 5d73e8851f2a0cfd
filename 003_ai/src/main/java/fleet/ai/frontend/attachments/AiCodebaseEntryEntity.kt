/*
 * Builds prompt context for a folder stored by its file address. The context holds a size-limited
 * file tree listing, the folder's full path and, when a workspace is rooted at that folder, its
 * workspace details. Each part is appended in turn to a single builder.
 */
package fleet.ai.frontend.attachments

import com.jetbrains.rhizomedb.EID
import com.jetbrains.rhizomedb.Indexing
import fleet.ai.cloud.common.llm.getContextSize
import fleet.ai.common.contextForDescribedContent
import fleet.ai.common.prompts.actionModelId
import fleet.ai.frontend.api.appendAsLs
import fleet.ai.frontend.api.fileTreeWithContextLimit
import fleet.ai.frontend.api.internal.AiContextEntryEntity
import fleet.ai.frontend.api.workspace.WorkspaceInfoEntity
import fleet.ai.frontend.functions.ChatContextRetrievalTool
import fleet.ai.frontend.markdown.InlineLinkInfo
import fleet.api.FileAddress
import fleet.kernel.DurableEntityType

data class AiCodebaseEntryEntity(override val eid: EID) : AiContextEntryEntity(eid) {
  val fileAddress by FileAddressAttr
  override suspend fun context(availableTokens: Int): String = buildString {
    val folderMarkdown = InlineLinkInfo.encodeFolder(fileAddress)
    // The tree is capped at one fifth of the action model's context size, so a 10000 context
    // allows 2000 for the tree.
    val fileTree = fileTreeWithContextLimit(fileAddress, getContextSize(actionModelId) / 5, true)
    val ls = fileTree.fileTree.appendAsLs(StringBuilder()).toString()
    contextForDescribedContent("filetree", ls)
    if (fileTree.fullContent) {
      // file contents are currently not added to the context
      fileTree.filesContent.forEach { }
    }
    // Path segments are joined with the default ", " separator.
    contextForDescribedContent("Full folder path for $folderMarkdown",
                               fileAddress.path.joinToString())
    // Looks for the workspace whose root directory equals this address; if none matches, the early
    // return keeps only the text appended so far.
    with(WorkspaceInfoEntity.all().find { it.root.dirAddress == fileAddress } ?: return@buildString) {
      contextForDescribedContent("Workspace information", ChatContextRetrievalTool.collectWorkspaceInfo(setOf(this)))
    }
  }

  override fun presentationName(): String =
    "Codebase by address ${InlineLinkInfo.encodeToMarkdown(fileAddress)}"


  companion object : DurableEntityType<AiCodebaseEntryEntity>(AiCodebaseEntryEntity::class, 1, ::AiCodebaseEntryEntity) {
    /**
     * The unique index allows only one codebase entry per address.
     */
    val FileAddressAttr = requiredValue("fileAddress", FileAddress.serializer(), Indexing.UNIQUE)
  }
}
