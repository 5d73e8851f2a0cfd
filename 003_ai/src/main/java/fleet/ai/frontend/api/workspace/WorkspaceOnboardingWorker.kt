/*
 * Runs onboarding in an AI chat when a shared workspace root appears and the AI feature is
 * enabled: it adds a status widget to a chat tab, then sends a hidden first request chosen by the
 * root's contents. For each root, a coroutine skips restored workspaces and resolves the root's
 * filesystem. It then checks and writes the ProjectWasOpenedInAirEntity marker, finds a chat tab,
 * and picks a chat type and prompt. The marker is the shared state between runs: a later run for
 * the same root stops early only while at least one chat also exists. The private helpers below
 * build the prompts and turn a size-limited file tree into an AiProject for the generated-project
 * branch.
 */
package fleet.ai.frontend.api.workspace

import com.jetbrains.rhizomedb.entity

import fleet.ai.common.MessagePresentation
import fleet.ai.cloud.common.llm.getContextSize
import fleet.ai.common.prompts.chatActionModelId
import fleet.ai.frontend.api.AiChatCommand
import fleet.ai.frontend.api.FileTree
import fleet.ai.frontend.api.FileTreeResult
import fleet.ai.frontend.api.defaultChatType
import fleet.ai.frontend.api.fileTreeWithContextLimit
import fleet.ai.frontend.api.internal.AiAssistantTabEntity
import fleet.ai.frontend.api.internal.AiChatEntity
import fleet.ai.frontend.api.internal.ChatChunkedEntity
import fleet.ai.frontend.api.internal.ChatMessageChunk
import fleet.ai.frontend.api.internal.ChatTextWidgetEntity
import fleet.ai.frontend.api.internal.currentChatTab
import fleet.ai.frontend.api.internal.messages
import fleet.ai.frontend.api.internal.setChatType
import fleet.ai.frontend.functions.ChatContextRetrievalTool
import fleet.ai.frontend.functions.ChatWithAccessTerminalCommandTool
import fleet.api.FileAddress
import fleet.api.exists
import fleet.api.isDirectory
import fleet.api.listDirectory
import fleet.common.workspaceDbStorageKey
import fleet.common.ai.AiFeatureCommon
import fleet.common.ai.AiProject
import fleet.common.ai.AiProjectNode
import fleet.common.ai.appendAsTreeOutput
import fleet.common.fs.SharedWorkspaceRootEntity
import fleet.common.fs.separator
import fleet.common.topology.Filesystem
import fleet.dock.connectors.LocalWorkspaceParams
import fleet.frontend.layout.conversationPanel
import fleet.frontend.layout.lastFocusedWindowLayout
import fleet.kernel.Durable
import fleet.kernel.change
import fleet.kernel.shared
import fleet.kernel.waitForNotNullWithTimeoutOrNull
import fleet.kernel.plugins.ContributionScope
import fleet.kernel.plugins.PluginScope
import fleet.kernel.plugins.worker
import fleet.kernel.rete.collect
import fleet.kernel.rete.each
import fleet.navigation.frontend.api.AiChatType

import kotlinx.coroutines.launch

fun ContributionScope.registerWorkspaceOnboardingWorker(pluginScope: PluginScope) {
  worker("Ai onboarding on new workspace") {
    each(SharedWorkspaceRootEntity).collect { root ->
      if (!AiFeatureCommon.airEnabled) return@collect
      // The suspending waits below run in a separate coroutine in pluginScope, not inside the
      // collect callback.
      pluginScope.launch {
        // A missing start reason gives null, which getWidgetText handles with its default wording.
        val startReason = coroutineContext.get(fleet.dock.connectors.startReason)
          ?.value as LocalWorkspaceParams.ShipStartReason?
        if (startReason == LocalWorkspaceParams.ShipStartReason.Restore) return@launch
        // If no filesystem for the root's host shows up before the wait times out, the root is
        // dropped silently.
        val fs = waitForNotNullWithTimeoutOrNull { Filesystem.lookup(root.dirAddress.hostId) } ?: return@launch
        val workingDir = root.dirAddress.path
        // A ".fleet/.generated" entry under the root marks a generated workspace and decides which
        // branch of the request below is taken.
        val isGeneratedWorkspace = fs.exists(workingDir.resolveChild(".fleet").resolveChild(".generated"))
        // Both conditions must hold to skip, so a marked root is onboarded again when no chat
        // exists.
        if (entity(ProjectWasOpenedInAirEntity.RootAttr, root) != null &&
            AiChatEntity.all().isNotEmpty()
        ) return@launch

        // The marker is written before the tab lookup, so a root still counts as opened even if no
        // tab is found and nothing is sent.
        setProjectWasOpenedInAir(root)
        // Tries the last focused window's current chat tab for up to 5000 ms, then any tab with no
        // running request and no messages for another 5000 ms, giving up after about 10 seconds in
        // total.
        val aiTab = waitForNotNullWithTimeoutOrNull(5000L) {
          val windowLayout = lastFocusedWindowLayout()
          windowLayout.conversationPanel?.currentChatTab
        } ?: waitForNotNullWithTimeoutOrNull(5000L) {
          AiAssistantTabEntity.all().firstOrNull { it.currentRequest == null && it.chat.messages().isEmpty() }
        } ?: return@launch
        val chat = aiTab.chat

        change {
          shared {
            ChatTextWidgetEntity(
              content = getWidgetText(startReason, root.dirAddress.path.name),
              parentChat = chat
            )
          }
        }

        // A failed listing becomes null through getOrNull and is treated like an empty directory.
        val rootDirFileTree = fs.listDirectory(workingDir, withIgnoredEntries = true).getOrNull()

        // An empty or unreadable root only switches the tab to the AiProject chat type and sends
        // no request.
        if (rootDirFileTree.isNullOrEmpty()) {
          aiTab.setChatType(AiChatType.AiProject)
          return@launch
        } else {
          aiTab.setChatType(defaultChatType())
        }

        aiTab.sendChannel.send(
          when {
            !isGeneratedWorkspace -> AiChatCommand.NewRequest(
              userInput = analyseProjectPrompt(),
              presentation = MessagePresentation.Hidden
            )

            // A generated workspace whose chat already holds a project template chunk gets the
            // build-and-run instructions without any file tree or file contents.
            aiTab.hasGeneratedProjectChunk() -> AiChatCommand.NewRequest(
              userInput = buildString {
                appendLine("I opened new generated workspace.")
                appendLine("Ask me if I want to build and run it and use ${ChatWithAccessTerminalCommandTool.name} tool.")
                appendLine("If I agree: install dependencies if needed, build, run app and open web app preview in IDE if possible")
              },
              presentation = MessagePresentation.Hidden
            )

            else -> {
              // The tree is limited to half of the model's context size, for example 64000 when
              // getContextSize returns 128000.
              val rootFileTree = fileTreeWithContextLimit(root.dirAddress, getContextSize(chatActionModelId).div(2), true)
              val project = rootFileTree.toAiProject(root.dirAddress)
              val contentText = buildAndRunProjectPrompt(project)
              AiChatCommand.NewRequest(contentText, MessagePresentation.GeneratedProject(project))
            }
          }
        )
      }
    }
  }
}

/**
 * Returns true if any chunked message has a ProjectTemplateChunk; a message with null
 * chunkedContent counts as false.
 */
private fun AiAssistantTabEntity.hasGeneratedProjectChunk(): Boolean = chat.messages().any { message ->
  message is ChatChunkedEntity &&
  message.chunkedContent?.any { chunk -> chunk is ChatMessageChunk.ProjectTemplateChunk } ?: false
}


/**
 * Restore and null both fall to the default text, and Restore never reaches this point because of
 * the early return above.
 */
private fun getWidgetText(
  startReason: LocalWorkspaceParams.ShipStartReason?,
  workingDirName: String,
): String = when (startReason) {
  LocalWorkspaceParams.ShipStartReason.VcsClone -> "The repository $workingDirName has been successfully cloned"
  LocalWorkspaceParams.ShipStartReason.NewAiTemplate -> "The workspace $workingDirName has been successfully created"
  else -> "The workspace $workingDirName has been successfully opened"
}

private fun buildAndRunProjectPrompt(projectContent: AiProject): String = buildString {
  appendLine("I opened new generated workspace.")
  appendLine("Ask me if I want to build and run it and use ${ChatWithAccessTerminalCommandTool.name} tool.")
  appendLine("If I agree: install dependencies if needed, build, run app and open web app preview in IDE if possible")
  appendLine()
  appendLine("Project file tree:")
  appendLine("```")
  // The tree is written inside a fenced block, followed by one fenced block per file, each keyed
  // by its path string.
  projectContent.fileTree.appendAsTreeOutput(this)
  appendLine("```")
  appendLine()
  for ((address, content) in projectContent.content) {
    appendLine(">>> File: $address")
    appendLine("```")
    appendLine(content)
    appendLine("```")
    appendLine()
    appendLine()
  }
}

private fun FileTreeResult.toAiProject(root: FileAddress): AiProject {
  // The root's parent path is used as the prefix, with an empty string when there is no parent, so
  // node paths then begin with the separator.
  val aiProjectNode = fileTree.toAiProjectNode(root.path.parent()?.joinToString() ?: "", root.separator)
  return AiProject(
    aiProjectNode,
    filesContent.mapKeys { it.key.path.toString() }.mapValues { it.value.toString() },
    fullContent.toString()
  )
}

/**
 * Builds each path as prefix + separator + name, recursively; with prefix "p" and separator "/", a
 * root "app" with child "src" gives "p/app" and "p/app/src".
 */
private fun FileTree.toAiProjectNode(path: String, separator: String): AiProjectNode =
  AiProjectNode(
    name = fileName,
    path = "$path${separator}$fileName",
    children = children.map { it.toAiProjectNode("$path$separator$fileName", separator) },
    isFile = !file.isDirectory
  )


/**
 * Sent hidden for workspaces without the generated marker and steers the model through the readme,
 * the retrieval tool, then the terminal tool.
 */
private fun analyseProjectPrompt(): String =
  """
    Analyze the project structure.
    Analyse initial setup steps: how to install dependencies, build project, run application and show preview.
    Follow next plan:
    1. Retrieve inform from readme files.
    2. if you have enough information go to step 3 else retrieve workspace info with ${ChatContextRetrievalTool.name} tool.
    3. Provide brief information about the project:
    - Name
    - Purpose
    - Code language and frameworks
    - Development environment
    - Brief description
    4. Ask user with ${ChatWithAccessTerminalCommandTool.name} tool if user wants to build and run app
    5. If user wants to run app use the tool
    6. If application is web application open preview in IDE if possible.
    DON't repeat yourself, and provide brief and concise analyses.
    DON't provide shell commands, use terminal tool by yourself.
    """.trimIndent()

/**
 * Tags the marker with the workspace DB storage key through Durable.storageKeyAttr, linking it to
 * the same root checked in the worker.
 */
private suspend fun setProjectWasOpenedInAir(root: SharedWorkspaceRootEntity) {
  fleet.kernel.change {
    shared {
      ProjectWasOpenedInAirEntity.new {
        it[ProjectWasOpenedInAirEntity.RootAttr] = root
        it[Durable.storageKeyAttr] = workspaceDbStorageKey
      }
    }
  }
}
