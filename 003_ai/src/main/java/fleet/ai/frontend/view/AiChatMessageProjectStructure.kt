/*
 * Renders a project-template chat chunk as a file tree inside a snippet, followed by optional info
 * text, a hint and create buttons. renderAiProjectChunk works out which outgoing actions the chunk
 * options allow and attaches them to the column. It hands the tree to ProjectFileTree, which
 * builds TreeItem nodes recursively and draws each row through renderProjectElement. When previews
 * are allowed, selecting a single file performs a preview action that carries the file's name,
 * path and content. Both buttons are disabled while the tab is waiting for a response.
 */
package fleet.ai.frontend.view

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.size
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.input.pointer.PointerIcon
import androidx.compose.ui.input.pointer.pointerHoverIcon
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp

import fleet.ai.frontend.AiActions
import fleet.ai.frontend.actions.AiDataKeys
import fleet.ai.frontend.actions.aiProjectCreateAction
import fleet.ai.frontend.actions.buildAppInDockerAction
import fleet.ai.frontend.actions.isDockerAvailable
import fleet.ai.frontend.api.internal.AiAssistantTabEntity
import fleet.ai.frontend.api.internal.ChatComponentEntity
import fleet.ai.frontend.api.internal.ChatMessageChunk
import fleet.ai.frontend.api.internal.ChatMessageEntity
import fleet.ai.frontend.api.internal.isWaitingForResponse
import fleet.common.ai.AiProject
import fleet.common.ai.AiProjectFile
import fleet.common.ai.AiProjectNode
import fleet.common.ai.aiProjectGeneratedHiddenFile
import fleet.common.ai.collapseFoldersWithSingleChildFolder
import fleet.compose.foundation.nonFocusable
import fleet.compose.theme.components.Button
import fleet.compose.theme.components.Icon
import fleet.compose.theme.components.UiText
import fleet.compose.theme.components.buttonStyle
import fleet.compose.theme.components.itemCellColors
import fleet.compose.theme.components.primaryButtonStyle
import fleet.compose.theme.components.snippets.Snippet
import fleet.compose.theme.graphics.applyAlpha
import fleet.compose.theme.text.NoriaParagraphStyle
import fleet.frontend.LocalPluginScope
import fleet.frontend.fsd.fileIcon

import elnovia.ElnoviaContext
import elnovia.model.Action
import elnovia.model.performAction
import elnovia.model.components.TreePath
import elnovia.ui.components.list.defaultListItemSpacing
import elnovia.ui.components.tree.TreeItem
import elnovia.ui.components.tree.TreeItemDecoration
import elnovia.ui.components.tree.TreeItemOpts
import elnovia.ui.components.tree.TreeViewOptions
import elnovia.ui.components.tree.defaultTreeItemDecorationModifier
import elnovia.ui.components.tree.treeModel
import elnovia.ui.components.tree.treeView
import elnovia.ui.core.boundary
import elnovia.ui.core.contextActions

@Composable
fun ElnoviaContext.renderAiProjectChunk(aiTab: AiAssistantTabEntity, message: ChatComponentEntity, chunk: ChatMessageChunk.ProjectTemplateChunk, isLastMessage: Boolean) {
    boundary {
        val pluginScope = LocalPluginScope.current
        // The docker action may be null; a message UID is passed only when the message is a
        // ChatMessageEntity, otherwise null is passed.
        val newChatAction = buildAppInDockerAction(pluginScope, chunk.value, (message as? ChatMessageEntity)?.messageUID)
        // The docker action is added before the create action, and only when its option flag is
        // set and the action exists.
        val outgoingActions = buildList {
            if (chunk.options.allowCreateInDockerButton && newChatAction != null) {
                add(newChatAction)
            }
            if (chunk.options.allowCreateButton) {
                add(aiProjectCreateAction(pluginScope, chunk.value))
            }
        }
        val options = chunk.options
        // The outgoing actions are attached to the whole column, not only to the buttons.
        Column(modifier = Modifier.contextActions(outgoingActions)) {
            val project = chunk.value
            // A project whose file tree equals the ROOT node gets no snippet at all.
            if (!project.isEmpty()) {
                ProjectFileTree(message = message, project, options = options)
            }

            if (options.infoText.isNotEmpty()) {
                InfoText(text = options.infoText)
            }

            // The hint appears only under the last message, even when the option allows it.
            if (options.allowHintText && isLastMessage) {
                Spacer(Modifier.size(12.dp))
                UiText(
                    text = "For a more comprehensive setup, provide additional details about build system, libraries or project structure.",
                    style = NoriaParagraphStyle.multiline,
                    modifier = Modifier.nonFocusable()
                )
            }

            // The docker button is rendered only inside this row, so a false allowCreateButton
            // hides both buttons even when the docker option is set.
            if (options.allowCreateButton) {
                Spacer(Modifier.size(8.dp))
                Row {
                    CreateButton(aiTab)
                    if (options.allowCreateInDockerButton && newChatAction != null) {
                        CreateInDockerButton(aiTab, newChatAction)
                    }
                }
            }
        }
    }
}

/**
 * Only the file tree is compared, so a project with content entries but a ROOT tree still counts
 * as empty.
 */
private fun AiProject.isEmpty(): Boolean {
    return this.fileTree == AiProjectNode.ROOT
}

/**
 * Counts this node plus every descendant, so a leaf gives 1; a root with one file and one folder
 * holding one file gives 1 + 1 + (1 + 1) = 4.
 */
internal fun AiProjectNode.countRenderLevels(): Int = 1 + children.sumOf { it.countRenderLevels() }

@Composable
private fun ColumnScope.ProjectFileTree(message: ChatComponentEntity, project: AiProject, options: ChatMessageChunk.ProjectTemplateChunk.Options) {
    // Chains of folders with a single child folder are collapsed first, and the snippet title
    // comes from this collapsed root.
    val projectNode: AiProjectNode = project.fileTree.collapseFoldersWithSingleChildFolder()

    // Every item is marked as a directory and starts expanded, whether or not it is a file.
    // Children named aiProjectGeneratedHiddenFile are filtered out at each level, but the node
    // passed in is never filtered.
    fun emitFileTreeNode(node: AiProjectNode, visible: Boolean = true): TreeItem<AiProjectNode> {
        return TreeItem(
            item = node,
            id = node,
            isDirectory = true,
            isVisible = visible,
            initialExpanded = true,
            itemBody = { path, opts ->
                renderProjectElement(path, opts, node, project, message.finished == true)
            },
            children = {
                node.children.filter { it.name != aiProjectGeneratedHiddenFile }.map { emitFileTreeNode(it) }
            }
        )
    }

    // Slashes are trimmed from both ends of the title, so "/app/" shows as "app"; maxHeight caps
    // the tree view further down.
    Snippet(name = projectNode.name.trim('/')) { maxHeight: Dp, _: Boolean ->
        // the root node itself is hidden, only its children are listed
        val tree: TreeItem<AiProjectNode> = emitFileTreeNode(projectNode, false)
        val value = TreeViewOptions(
            selectionEnabled = true,
            includeRoot = false,
            dragAndDrop = false,
            contentPadding = PaddingValues(vertical = 6.dp),
            itemSpacing = defaultListItemSpacing()
        )
        val tm = treeModel(
            treeItem = tree,
            options = value,
            onSelection = onSelection@{ items ->
                if (!options.allowFilePreview) return@onSelection
                // An empty or multi-item selection is ignored. This projectNode shadows the
                // collapsed root above.
                val projectNode = items.singleOrNull()?.item ?: return@onSelection
                val value1 = projectNode.takeIf { it.isFile }
                if (value1 != null) {
                    val file = value1
                    // A file path missing from the content map is previewed with an empty string.
                    performAction(this.actionContext.put(
                        AiDataKeys.AiProjectFile,
                        AiProjectFile(file.name, file.path, project.content[file.path] ?: "")
                    ), AiActions.AiProjectFilePreview.trigger)
                }
            }
        )
        treeView(treeModel = tm, modifier = Modifier.heightIn(max = maxHeight))
    }
}

@Composable
private fun ElnoviaContext.renderProjectElement(path: TreePath, opts: TreeItemOpts, node: AiProjectNode, project: AiProject, finished: Boolean) {
    TreeItemDecoration(
        path = path,
        opts = opts,
        highlightFolder = node.isDirectory,
        colors = { opts ->
            val doHighlight = opts.isSelected || opts.isHovered
            itemCellColors(FixedColors(doHighlight))
        },
        modifier = defaultTreeItemDecorationModifier()
    ) { _, _, colors ->
        when {
            // The directory branch is checked first; a node that is neither a directory nor a file
            // renders nothing.
            node.isDirectory -> {
                UiText(
                    text = node.name,
                    color = colors.text,
                    modifier = Modifier.pointerHoverIcon(PointerIcon.Default)
                )
            }
            node.isFile -> {
                // files without content are dimmed until the message is finished
                val hasContent = !project.content[node.path].isNullOrEmpty() || finished

                Row {
                    Icon(fileIcon(node.name, null))
                    Spacer(Modifier.size(2.dp))
                    UiText(
                        text = node.name,
                        color = colors.text.applyAlpha(alpha = if (hasContent) 1f else 0.5f),
                        modifier = Modifier.pointerHoverIcon(PointerIcon.Default)
                    )
                }
            }
        }
    }
}

@Composable
private fun ElnoviaContext.CreateButton(aiTab: AiAssistantTabEntity) {
    // Clicking performs the project-create trigger through the current action context, not the
    // action built in renderAiProjectChunk.
    val enabled = aiTab.isWaitingForResponse.not()
    Button(
        onClick = {
            performAction(actionContext, AiActions.AiProjectCreate.trigger)
        },
        enabled = enabled,
        style = primaryButtonStyle(),
        text = "Create Workspace"
    )
}

@Composable
private fun ColumnScope.CreateInDockerButton(aiTab: AiAssistantTabEntity, action: Action) {
    Spacer(Modifier.size(8.dp))
    // Both a tab that is not waiting and an available docker are required. The tooltip below gives
    // the reason only for the docker case.
    val enabled = aiTab.isWaitingForResponse.not() && isDockerAvailable()
    Button(
        onClick = {
            performAction(actionContext, action)
        },
        style = buttonStyle(),
        enabled = enabled,
        tooltip = if (isDockerAvailable()) {
            null
        } else {
            "Docker Plugin is Unavailable"
        },
        text = "Build App in Docker",
    )
}
