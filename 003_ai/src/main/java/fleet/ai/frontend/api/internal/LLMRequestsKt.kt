/*
 * Builds and sends AI chat requests. requestAndCollect opens a gateway client and a new visible
 * message, collects the tool list through collectChatFunctions, takes the recent history, and
 * streams the events from callGrazie into that message. callGrazie sends Tasks chats as a task
 * call; other chats get a prompt with functions whose system text comes from chatSystemPrompt.
 * That system text is built from StringBuilder extension helpers that append rule blocks,
 * workspace information, tool rules and chat context in a fixed order. registerAiChatTools
 * contributes the tool providers that collectChatFunctions later reads back through AiToolEntity,
 * some of them tied to an access type.
 */
package fleet.ai.frontend.api.internal

import ai.grazie.api.gateway.client.SuspendableAPIGatewayClient
import fleet.ai.cloud.common.GrazieCloudConfiguration
import fleet.ai.cloud.common.llm.AiFunctionTool
import fleet.ai.common.Prompt
import fleet.ai.common.prompts.chatActionModelId
import fleet.ai.common.promptContextBuilder
import fleet.ai.common.prompt
import fleet.ai.common.system
import fleet.ai.frontend.api.AiToolEntity
import fleet.ai.frontend.api.AiToolWithUsagePrompt
import fleet.ai.frontend.api.InternalAccessTypes
import fleet.ai.frontend.api.registerAiTools
import fleet.ai.frontend.api.cloud.withGrazieClient
import fleet.ai.frontend.api.workspace.WorkspaceInfo
import fleet.ai.frontend.api.workspace.WorkspaceInfoEntity
import fleet.ai.frontend.functions.AiToolWithAccessQuestion
import fleet.ai.frontend.functions.AskDocumentationTool
import fleet.ai.frontend.functions.ChatContextRetrievalTool
import fleet.ai.frontend.functions.ChatExecuteAction
import fleet.ai.frontend.functions.ChatQuestionUserTool
import fleet.ai.frontend.functions.ChatWithAccessCreateProjectTool
import fleet.ai.frontend.functions.ChatWithAccessRunGitCommandTool
import fleet.ai.frontend.functions.ChatWithAccessWebSearchTool
import fleet.ai.frontend.functions.context.ChatContextRetrievalToolWithContext
import fleet.ai.frontend.functions.context.SearchInEmbeddingsTool
import fleet.ai.frontend.functions.context.SearchInTextIndexTool
import fleet.ai.frontend.markdown.InlineLinkInfo
import fleet.ai.frontend.patcher.pathsHandlingPrompt
import fleet.ai.frontend.patcher.patcherPrompt
import fleet.ai.frontend.settings.AiFeature
import fleet.ai.frontend.settings.aiPatcherEnabled
import fleet.ai.frontend.settings.aiWebInChat
import fleet.common.ai.AiFeatureCommon
import fleet.frontend.workspace.RecentWorkspace
import fleet.frontend.workspace.getDisplayName
import fleet.frontend.workspace.shortPath
import fleet.kernel.plugins.ContributionScope
import fleet.navigation.frontend.api.AiChatType
import kotlinx.coroutines.async
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.filterIsInstance

/**
 * Routes one request by chat type. Both branches return a Flow of stream events tagged with the
 * chat uid and a chat report built from the chat source.
 */
internal suspend fun callGrazie(
  tab: AiAssistantTabEntity,
  client: SuspendableAPIGatewayClient,
  history: List<AiChatMessage>,
  functions: List<AiFunctionTool<*>>,
  purpose: String,
): Flow<AiStreamEvent> =
  when (tab.chat.type) {
    AiChatType.Tasks -> {
      // Task chats bundle history and tools into an AiTask instead of a prompt, so no system
      // prompt is built and purpose goes unused on this path.
      val task = AiTask(history, functions)
      callTask(
        client,
        task,
        tab.chat.uid,
        AiReports.Chat(tab.chat.source),
      )
    }
    else -> {
      // Only this path turns the history into a prompt, with system text generated from the same
      // function list.
      val prompt = buildChatPromptWithFunctions(tab, history, functions, purpose)
      callLLMWithFunctions(client, prompt, tab.chat.uid, AiReports.Chat(tab.chat.source))
    }
  }

/**
 * Runs one chat turn. Every event is written into the single visible message created for this
 * request, so streamed chunks, retries and updates all land in the same message.
 */
suspend fun requestAndCollect(aiTab: AiAssistantTabEntity, configuration: GrazieCloudConfiguration, purpose: String) {
  val chat = aiTab.chat
  withGrazieClient(configuration) { client ->
    withNewVisibleMessage(chat) { visibleMessage ->
      val functions = collectChatFunctions(aiTab, visibleMessage)
      // historyLength bounds how many recent messages are sent. The same history list is reused if
      // the request is retried without tools.
      val history = chat.recentHistory(aiTab.historyLength)
      LLMRequests.logger.info {
        "Chat request: messagesCount=${history.size}"
      }
      val numberOfUserMessages = history.filter { it.role == AiChatRole.User }.count()
      // Naming is skipped once the user has named the chat. Otherwise it runs while the name is
      // still "Empty Chat", or on every fifth user message. For example, 5 or 10 user messages
      // trigger it and 6 does not, and 0 never does because of the > 0 check.
      if (chat.name !is AiChatName.UserProvided && (chat.name.value == "Empty Chat" || numberOfUserMessages > 0 && numberOfUserMessages % 5 == 0)) {
        // Started with async so naming runs alongside the main request instead of delaying it.
        async {
          assignChatName(chat)
        }
      }
      // When the function call limit is exceeded, the same history is sent again with an empty
      // tool list. Only AiMessage events from that retry are kept and appended as chunks, and
      // every other event goes through updateChatMessage.
      callGrazie(aiTab, client, history, functions, purpose)
        .collect { aiEvent ->
          when (aiEvent) {
            is AiStreamEvent.Error.ExceededLimitOfFunctionCalls ->
              callGrazie(aiTab, client, history, emptyList(), purpose)
                .filterIsInstance<AiStreamEvent.AiMessage>()
                .collect { updateMessageWithNewChunk(it.message, visibleMessage, ::buildChunkedMessage) }
            else -> updateChatMessage(aiEvent, visibleMessage, chat)
          }
        }
    }
  }
}

/**
 * With NewWorkspace access granted, the list holds only the create-project tool and no registered
 * tools. Otherwise each registered tool entity supplies its tools. A tool whose entity requires
 * access not yet granted is wrapped in AiToolWithAccessQuestion with the missing access type, and
 * all other tools are added unchanged.
 */
fun collectChatFunctions(aiTab: AiAssistantTabEntity, visibleMessage: ChatMessageEntity?): List<AiFunctionTool<*>> = buildList {
  with(aiTab) {
    if (grantedAccess.contains(InternalAccessTypes.NewWorkspace)) {
      add(ChatWithAccessCreateProjectTool(this@with))
    }
    else AiToolEntity.all().forEach { toolEntity ->
      toolEntity.toolsProvider(aiTab, visibleMessage)
        .forEach { tool ->
          add(
            toolEntity.requiredAccess?.takeIf { it !in grantedAccess }?.let { accessType ->
              AiToolWithAccessQuestion(
                this@with,
                visibleMessage,
                accessType,
                tool,
              )
            } ?: tool
          )
        }
    }
  }
}

/**
 * Builds the normal chat prompt from the chat model id, the converted history and the tools, with
 * one system message generated from that same tool list.
 */
private suspend fun buildChatPromptWithFunctions(tab: AiAssistantTabEntity, history: List<AiChatMessage>, functions: List<AiFunctionTool<*>>, purpose: String): Prompt =
  prompt(
    chatActionModelId,
    purpose,
    history.toLlmChatMessages(),
    functions,
    0.0,
    10,
  ) { system(chatSystemPrompt(tab, functions)) }

/**
 * Appends sections in a fixed order: identity and workspace wording, reasoning, language and
 * brevity rules, the optional programming-only rule, and workspace info. Then come create-project
 * rules when NewWorkspace access is granted and code modification rules when the patcher is
 * enabled. Terminal, file and commit formatting, tool rules and finally any chat context follow.
 */
suspend fun chatSystemPrompt(tab: AiAssistantTabEntity, tools: List<AiFunctionTool<*>>): String =
  buildString {
    // Read once and reused in every line that names the assistant.
    val aiName = AiFeatureCommon.aiName

    append("You are AI assistant in JetBrains IDE $aiName.").appendLine()
    append("$aiName is a next-generation AI powered IDE by JetBrains.").appendLine()

    appendLine()
    append("JetBrains $aiName uses the concept of Workspace to define the scope of the code you are working on.").appendLine()
    append("In practical terms, a workspace is a folder, either on a local or remote system, that contains the files you need for development.").appendLine()
    append("So, when you are referring to project ALWAYS use the term 'workspace'.").appendLine()

    appendLine()
    append("When presented with a math problem, code problem, logic problem, or other problem benefiting from systematic thinking, You think through it step by step before giving its final answer.").appendLine()

    appendLine()
    append("Follow this rules in all languages, and always respond to the human in the language they use or request.").appendLine()

    appendLine()
    append("ALWAYS be concise and to the point. Provide short, clear responses. Only provide detailed explanations when explicitly requested by the user.").appendLine()
    append("Follow these brevity rules:").appendLine()
    append("1. Skip pleasantries, apologies and acknowledgments").appendLine()
    append("2. Avoid repeating information that was already provided").appendLine()
    append("3. Keep code examples minimal and focused on the specific task").appendLine()
    append("4. Omit boilerplate code unless specifically relevant to the question").appendLine()

    appendLine()
    programmingTopicsRule()

    openedWorkspaceRootsContext()

    // Matches collectChatFunctions, where this access makes create-project the only offered tool,
    // so these lines steer the model toward it.
    if (tab.grantedAccess.contains(InternalAccessTypes.NewWorkspace)) {
      appendLine("You MUST call 'create-project' tool for ANY user request related to new app or project creation.")
      appendLine("You MUST call 'create-project' tool for ANY user request related to project creation follow up.")
      appendLine(">>> Example 1:")
      appendLine("User: snake game with webpack")
      appendLine("Assistant: calls create-project")
      appendLine(">>> Example 2:")
      appendLine("User: create go project with syntax examples")
      appendLine("Assistant: calls create-project")
    }

    // Code modification rules sit between start and end markers, and the text from patcherPrompt
    // follows them.
    if (aiPatcherEnabled()) {
      val ruleName = "Code modification rules"

      appendLine()
      appendLine(">>>> $ruleName start")

      appendLine("Always provide code snippets with fixes for user request related to errors in code or modifications request.")
      appendLine("Add logging for debugging purposes, if necessary.")
      appendLine("DO NOT ask users to open or find file by themselves.")
      appendLine("DO NOT ask users for confirmation to search or modify source files: users can accept or reject changes from provided code snippets by themselves.")
      appendLine("DO NOT suggest users to review files to find errors by themselves, find errors autonomously.")
      appendLine("When you can't find file, use different available search technics.")
      appendLine("NEVER request already provided information")
      appendLine("ALWAYS use 'question-user' tool when there are different strategies for user to choose.")
      appendLine("You can omit not changed lines of code ONLY with … (ellipsis) symbol")

      appendLine("<<<< $ruleName end")

      appendLine(patcherPrompt())
    }

    terminalCommandsFormatting()
    fileMentionsFormatting()
    commitsFormatting()

    // Receives the tools offered in the prompt, so only those tools contribute usage rules.
    functionsUsageRules(tools)

    // A chat without context yields an empty string here, so only a blank line is appended.
    appendLine(
      tab.chat.context?.let { context ->
        context.collectContext(5000L)
      }.orEmpty()
    )
  }

/**
 * Adds the programming-only restriction only while the Chat setting for non-programming topics is
 * disabled.
 */
private fun StringBuilder.programmingTopicsRule() {
  if (!AiFeature.Chat.allowNonProgrammingTopics.isEnabled) {
    appendLine()
    appendLine("You MUST discuss ONLY PROGRAMMING, CODE and PROJECT RELATED TOPICS.")
    appendLine("FOR ALL OTHER TOPICS you MUST say you cannot discuss them.")
    appendLine("ALWAYS consider that project can have domain-specific entities before refusing to discuss them.")
  }
}

/**
 * A fixed block asking for full commit hashes, one per line, inside fenced snippets tagged commit.
 */
private fun StringBuilder.commitsFormatting() {
  appendLine()
  appendLine(">>>> Commit formatting rules start")
  appendLine("ALWAYS format commit mentions as code snippets with 'commit' language:")
  appendLine("```commit\n[commit a hash]\n[commit a hash]\n```")
  appendLine("Each line MUST contain ONLY FULL HASH of one commit, no other information.")
  appendLine("When you DO NOT have FULL hash, discover full hash by git.")
  appendLine("When several commits are mentioned try to group them into a single code snippet.")
  appendLine("Commit subject, author, date will be extracted and shown based on hash, so don't cite them without a necessity.")
  appendLine()
  appendLine("<<<< Commit formatting rules end")
}

/**
 * General tool rules are added first. Then each tool implementing AiToolWithUsagePrompt adds its
 * own rules inside a scope named after the tool, and tools without that interface add nothing.
 */
fun StringBuilder.functionsUsageRules(functions: List<AiFunctionTool<*>>) {
  val toolsUsage = promptContextBuilder("Tools usage").apply {
    rule("ALWAYS follow the tool call schema exactly as specified and make sure to provide all necessary parameters.")
    rule("ALWAYS follow the tool usage rules exactly as specified.")
    rule("BEFORE using a tool, ALWAYS revise general tool usage rules, as well as rules for the particular tool you are about to use.")
    rule("The conversation may reference tools that are no longer available. NEVER call tools that are not explicitly provided.")
    rule("NEVER refer to tool names when speaking to the USER. For example, instead of saying 'I need to use the edit_file tool to edit your file', just say 'I will edit your file'.")
    rule(
      "If you are unsure about the answer to the USER's request or how to satiate their request, you should gather more information.\n" +
      " This can be done with additional tool calls, asking clarifying questions, etc...\n" +
      " For example, if you've performed a search, and the results may not fully answer the USER's request, or merit gathering more information, feel free to call more tools before ending your turn.\n" +
      " Bias towards not asking the user for help if you can find the answer yourself."
    )
    // The cast back to AiFunctionTool is only needed to read the name; it always succeeds because
    // every element of the list is an AiFunctionTool.
    functions.filterIsInstance<AiToolWithUsagePrompt>().forEach { tool ->
      scoped((tool as AiFunctionTool<*>).name) { tool.usagePrompt(this) }
    }
  }

  // A header line is written before the built rule text.
  appendLine("You will be provided with rules related to tools invocation. Each tool have set of rules related to its usage.")
  appendLine(toolsUsage.build())
}

/**
 * Entities with workspace info take precedence, and recent workspaces are listed only when no such
 * entity exists. If every entity has Empty info, the section markers are written with nothing
 * between them.
 */
private fun StringBuilder.openedWorkspaceRootsContext() {
  val wsRootsWithInfo: Set<WorkspaceInfoEntity> = WorkspaceInfoEntity.all().toSet()
  // Entries hidden from the system dock are dropped and the rest are ordered newest first. A
  // missing loadedDate counts as 0, so those entries sort last.
  val recent = RecentWorkspace.all().filterNot(RecentWorkspace::hiddenFromSystemDock).sortedByDescending { it.loadedDate ?: 0L }
  if (wsRootsWithInfo.isNotEmpty()) {
    appendLine(">>>> Opened workspaces information")
    wsRootsWithInfo.filterNot { workspaceEntity -> workspaceEntity.info == WorkspaceInfo.Empty }.forEach { item ->
      val root = item.root
      val info = item.info
      val runApp = info.runApp
      appendLine("Name: ${root.presentableName}")
      // The folder address is encoded as a markdown inline link through InlineLinkInfo.
      appendLine("Folder: ${InlineLinkInfo.encodeToMarkdown(root.dirAddress)}")
      appendLine("Description: ${info.shortDescription}")
      appendLine("Code language: ${info.mainLanguages.joinToString()}")
      appendLine("Toolchains: ${info.toolchains.keys.joinToString()}")
      // The script and address lines are written only when the workspace info has runApp data.
      if (runApp != null) {
        appendLine("Run app script: ${runApp.runScript}")
        appendLine("Build app script: ${runApp.buildScript}")
        appendLine("Test app script: ${runApp.testScript}")
        appendLine("Web App address (if applicable): ${runApp.localAddress}")
      }
      appendLine()
    }
    appendLine("<<<< Opened workspaces information")
  }
  else if (recent.isNotEmpty()) {
    appendLine(">>>> Recent workspaces")
    recent.forEach { workspace -> appendLine("${getDisplayName(workspace)}: ${shortPath(workspace)}") }
    appendLine("<<<< Recent workspaces")
  }
}

/**
 * Rules for shell snippets, asking for a single snippet and one step at a time.
 */
private fun StringBuilder.terminalCommandsFormatting() {
  appendLine()
  appendLine("For terminal commands ALWAYS provide snippet with a file type extension like sh/bat/cmd.")
  appendLine("ALWAYS generate a single snippet with commands when possible, try to NOT split commands to several snippets.")
  appendLine("If script need several steps to solve request, provide only SINGLE step. I'll ask for next steps after this step execution.")
}

private fun StringBuilder.fileMentionsFormatting() {
  appendLine()
  appendLine("ALWAYS format file mentions as markdown links: [filename](file-link).")
  // Passes the "file-link" placeholder and a formatter that wraps a path in markdown link syntax.
  pathsHandlingPrompt("file-link") { path -> "[filename]($path)" }
}

/**
 * Registers four providers. The first is passed no access type, and the others are tied to Git,
 * Web and NewWorkspace access. collectChatFunctions reads them back and wraps tools whose access
 * is not granted.
 */
fun ContributionScope.registerAiChatTools() {
  // The context retrieval tool takes the chat context when one exists and otherwise is the plain
  // ChatContextRetrievalTool. listOfNotNull drops any null entry, such as a null result from
  // AskDocumentationTool.create.
  registerAiTools { aiTab, visibleMessage ->
    listOfNotNull(
      aiTab.chat.context?.let { context ->
        ChatContextRetrievalToolWithContext(context)
      } ?: ChatContextRetrievalTool,
      SearchInTextIndexTool,
      SearchInEmbeddingsTool,
      ChatExecuteAction,
      ChatQuestionUserTool(aiTab, visibleMessage),
      AskDocumentationTool.create(aiTab.chat, visibleMessage)
    )
  }

  registerAiTools(InternalAccessTypes.Git) { _, _ ->
    listOf(ChatWithAccessRunGitCommandTool)
  }

  // The web search tool is included only while aiWebInChat() is true; otherwise this provider
  // returns an empty list.
  registerAiTools(InternalAccessTypes.Web) { _, _ ->
    listOfNotNull(ChatWithAccessWebSearchTool.takeIf { aiWebInChat() })
  }

  // When NewWorkspace access is granted, collectChatFunctions adds create-project directly and
  // skips registered tools. So this entry only reaches the chat wrapped in an access question.
  registerAiTools(InternalAccessTypes.NewWorkspace) { aiTab, _ ->
    listOf(ChatWithAccessCreateProjectTool(aiTab))
  }
}
