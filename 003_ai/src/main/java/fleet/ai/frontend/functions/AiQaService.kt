/*
 * Rewrites retrieved help documents for an AI question-answering prompt and wraps them in
 * answering instructions. processDocument finds action placeholders in each document's content. It
 * migrates each placeholder's identifier through the renaming map and looks up the shortcut in the
 * keymap through getBindingPresentation. It then swaps the placeholder for an inline action tag
 * and collects the same ActionDescription list. wrapResponse renders each processed document as
 * source, snippet and actions, joins them, and embeds the result in a Markdown prompt. AiQaService
 * only supplies the logger that getBindingPresentation uses when no shortcut is found.
 */
package fleet.ai.frontend.functions

import fleet.util.logging.KLogger
import fleet.util.logging.KLoggers
import ai.grazie.model.task.library.v2.qna.ActionDescription
import ai.grazie.model.task.library.v2.qna.ProcessedQADocument
import ai.grazie.qa.QADocument
import fleet.frontend.keymap.KeymapEntity
import elnovia.model.ActionId
import elnovia.model.CommonTrigger
import elnovia.model.Trigger

/**
 * Holds only the logger; getBindingPresentation reads it to report actions that have no usable
 * shortcut.
 */
internal object AiQaService {
  val logger: KLogger = KLoggers.logger(AiQaService::class)
}

/**
 * Triggers other than these two are identified by their text.
 */
private fun getIdent(trigger: Trigger): String = when (trigger) {
    is CommonTrigger -> trigger.id
    is ActionId -> trigger.id
    else -> trigger.toString()
}

/**
 * Matches placeholders of the form KEY-%identifier-number%, and the lazy delegate compiles the
 * regex on first use. The greedy [^%]* must still leave room for -\d+%, so the identifier takes
 * everything before the last hyphen-and-digits: KEY-%foo-2-3% yields foo-2. KEY-%goto/file% has no
 * trailing number, does not match, and stays in the text as it is.
 */
private val docsActionNamePattern by lazy {
    Regex("""KEY-%(?<identifier>[^%]*)-\d+%""")
}

/**
 * Maps old action identifiers to current ones, and identifiers that are not keys pass through the
 * getOrDefault lookups unchanged. Some entries map an identifier to itself. Some values are
 * themselves keys, and the second lookup in processDocument follows them.
 */
private val renamingMappingSummer2024: Map<String, String> = mapOf(
    "activate-placeholder" to "editor/activate-placeholder",
    "add-caret-down" to "editor/add-caret-below",
    "add-caret-per-selected-line" to "editor/add-carets-to-ends-of-selected-lines",
    "add-caret-up" to "editor/add-caret-above",
    "ai/authentication/activate" to "ai/activate",
    "ai/authentication/contact-support" to "ai/contact-support",
    "ai/authentication/get-pro" to "ai/get-pro",
    "ai/hide-inline-ai-prompt" to "ai/close-inline-ai-prompt",
    "ai/jump-to-assistant-tool" to "ai/assistant/jump-to-tool",
    "ai/new-assistant-tool" to "ai/assistant/new-tool",
    "ai/recent-chats" to "ai/show-recent-ai-chats",
    "ai/show-inline-ai-prompt" to "ai/generate-file-template",
    "ai/toggle-inline-ai-prompt" to "ai/generate-code",
    "authentication/log-in-to-JBA" to "log-in-to-JBA",
    "authentication/manage-licenses" to "manage-licenses",
    "change-data-source" to "editor/change-datasource",
    "change-encoding" to "editor/change-encoding",
    "change-language" to "editor/change-language",
    "change-line-endings" to "editor/change-line-endings",
    "clangd/preprocessFile" to "clangd/preprocess-file",
    "clangd/showClangdToolWindow" to "clangd/new-tool",
    "clear-terminal" to "terminal/clear",
    "close-all-tabs" to "tabs/close-all-tabs",
    "close-all-tabs-but-active" to "tabs/close-other-tabs",
    "close-saved-tabs" to "tabs/close-saved-tabs",
    "close-tabs-to-the-right" to "tabs/close-tabs-to-the-right",
    "collaboration/copy-workspace-link" to "collaboration/copy-invitation-link",
    "collapse-folding" to "editor/collapse-folding",
    "composer-install" to "php/run-composer-install",
    "copy-from-terminal" to "terminal/copy",
    "debug/add-watch" to "debug/add-watch",
    "debug/attach-to-process" to "debugger/attach-to-process",
    "debug/debug-at-caret" to "debug/debug-in-context",
    "debug/delete-breakpoint" to "debug/remove-breakpoint",
    "debug/delete-watch" to "debug/delete-watch",
    "debug/edit-watch" to "debug/edit-watch",
    "debug/jump-to-debug-console" to "debug/console/jump-to-tool",
    "debug/jump-to-debug-view" to "debug/jump-to-tool",
    "debug/new-debug-console" to "debug/console/new-tool",
    "debug/new-debug-view" to "debug/new-tool",
    "debug/open-breakpoints-settings" to "debug/breakpoints/jump-to-tool",
    "debug/set-breakpoint" to "debug/toggle-breakpoint",
    "debug/set-breakpoint-enabled" to "debug/toggle-enabled-breakpoint",
    "delete-line" to "editor/delete-line",
    "delete-to-line-end" to "editor/delete-forward-until-end-of-line",
    "delete-to-line-start" to "editor/delete-backward-until-start-of-line",
    "docker/delete" to "docker/item-context-menu/delete",
    "drop-placeholder" to "editor/drop-placeholder",
    "duplicate-line" to "editor/duplicate-line",
    "edit-keymap" to "open-keymap",
    "expand-folding" to "editor/expand-folding",
    "fahrplan/StartFahrplanRecording" to "fahrplan/start-recording",
    "fahrplan/StopFahrplanRecording" to "fahrplan/stop-recording",
    "focus-and-toggle-bottom-panel" to "toggle-bottom-panel",
    "focus-and-toggle-left-panel" to "toggle-left-panel",
    "focus-and-toggle-right-panel" to "toggle-right-panel",
    "focus-main-panel" to "focus-editor",
    "focus-second-splits" to "focus-last-split",
    "fold-selection" to "editor/fold-selection",
    "git/abort-operation" to "git/abort",
    "git/blame" to "git/toggle-blame",
    "git/branches" to "git/show-branches",
    "git/changes" to "git/commit/new-tool",
    "git/commit" to "git/commit/jump-to-tool",
    "git/history" to "git/history/new-tool",
    "git/jump-to-changes" to "git/commit/jump-to-tool",
    "git/jump-to-history" to "git/history/jump-to-tool",
    "git/skip-operation" to "git/skip",
    "git/sync" to "git/pull-and-push",
    "git/sync-all" to "git/pull-and-push-all",
    "go-to-line" to "goto/line",
    "go-to-next-symbol" to "editor/move-caret-to-next-symbol",
    "go-to-prev-symbol" to "editor/move-caret-to-previous-symbol",
    "go-to-run" to "run-and-debug",
    "go-to-runtime" to "select-toolchain",
    "go-to-theme" to "select-theme",
    "goto-document-end" to "editor/move-caret-to-end-of-document",
    "goto-document-start" to "editor/move-caret-to-start-of-document",
    "goto-word-left" to "editor/move-caret-to-previous-word",
    "goto-word-right" to "editor/move-caret-to-next-word",
    "gradle-import" to "import-gradle-project",
    "help/send-report" to "help/report-issue",
    "help/show-keymap-pdf" to "help/show-keymap",
    "internal/capture-screenshot" to "development/capture-screenshot",
    "internal/capture-skpicture" to "development/capture-skpicture",
    "jps-cleanup" to "jps/clear-build-cache",
    "jps-compile" to "jps/compile",
    "jps-recompile" to "jps/recompile",
    "jump-to-docker-tool" to "docker/jump-to-tool",
    "jump-to-python-repl" to "python/console/jump-to-tool",
    "jump-to-solution-view" to "dotnet/solution/jump-to-tool",
    "jump-to-terminal" to "terminal/jump-to-tool",
    "log/collect-logs" to "collect-logs",
    "log/collect-rendering-logs" to "capture-screenshots-for-troubleshooting",
    "log/configure-fsd-logging" to "open-fsd-logging-configuration",
    "log/configure-logging" to "open-logging-configuration",
    "log/show-ij-logs-in" to "show-intellij-backend-logs-in-file-manager",
    "log/show-logs" to "open-logs",
    "log/show-logs-in" to "show-logs-in-file-manager",
    "log/show-workspace-backend-logs" to "show-workspace-backend-logs",
    "log/show-workspace-logs" to "show-workspace-logs",
    "matching-brace" to "editor/move-caret-to-matching-bracket",
    "maven-import" to "maven/import-project",
    "navigate" to "navigate/edit",
    "navigate-in-new-window" to "navigate/edit-in-new-window",
    "navigate-in-split" to "navigate/edit-in-split",
    "network/show-network-dashboard" to "network/jump-to-tool",
    "new-docker-tool" to "docker/new-tool",
    "new-line" to "editor/insert-new-line-below",
    "new-line-above" to "editor/insert-new-line-above",
    "new-local-workspace" to "new-workspace",
    "new-python-repl" to "python/console/new-tool",
    "new-search-view" to "search/new-tool",
    "new-terminal" to "terminal/new-tool",
    "new-whiteboard" to "whiteboard/create-new",
    "new-whiteboard-editor" to "whiteboard/open-editor",
    "next-change" to "git/go-to-next-change-in-file",
    "next-error" to "editor/go-to-next-problem",
    "next-goto-tab" to "goto/go-to-next-tab",
    "open-recent-project" to "show-recent-workspaces",
    "open-whiteboard" to "whiteboard/open",
    "order-emoji-popup" to "show-emoji-and-symbols",
    "paste-from-history-buffer" to "editor/paste-from-history",
    "paste-to-terminal" to "terminal/paste",
    "popup/close" to "editor/close-popup",
    "prev-change" to "git/go-to-previous-change-in-file",
    "prev-error" to "editor/go-to-previous-problem",
    "prev-goto-tab" to "goto/go-to-previous-tab",
    "reload-changed-classes" to "debug/reload-changed-classes",
    "reload-plugins" to "reload-plugin",
    "run/current-file" to "run/run-current-file",
    "run/rerun-failed-tests" to "run/test/rerun-failed-tests",
    "run/run-at-caret" to "run/run-in-context",
    "run/show-comparison-failure" to "run/test/show-comparison-failure",
    "shift-goto-document-end" to "editor/move-caret-to-end-of-document-with-selection",
    "shift-goto-document-start" to "editor/move-caret-to-start-of-document-with-selection",
    "shift-goto-word-left" to "editor/move-caret-to-previous-word-with-selection",
    "shift-goto-word-right" to "editor/move-caret-to-next-word-with-selection",
    "show-goto-action-panel" to "goto/action",
    "show-goto-file-panel" to "goto/file",
    "show-goto-panel" to "goto/everything",
    "show-goto-symbol-panel" to "goto/symbol",
    "show-goto-tool-panel" to "goto/tool",
    "show-in-terminal" to "terminal/show-in-terminal",
    "show-recent-files-panel" to "goto/recent-file",
    "show-reveal-in-panel" to "open-in",
    "show-switcher" to "switch-to-next-file",
    "show-switcher-backward" to "switch-to-previous-file",
    "single-layout" to "unsplit",
    "smart-mode/choose-jdk" to "choose-jdk",
    "smart-mode/choose-solution-file" to "choose-solution-file",
    "smart-mode/configure-compilation-database" to "configure-compilation-database",
    "smart-mode/reload-project" to "reload-project",
    "smart-mode/retry-download-intellij" to "retry-intellij-download",
    "smart-mode/show-importing-log" to "show-importing-log",
    "smart-mode/stop-run-configurations" to "stop-run-configurations",
    "sort-lines-ascending" to "editor/sort-lines-ascending",
    "sort-lines-descending" to "editor/sort-lines-descending",
    "split-preview-down" to "split-preview-down",
    "split-preview-only" to "split-preview-only",
    "split-preview-right" to "split-preview-right",
    "structural-backward" to "editor/move-caret-structurally-backward",
    "structural-down" to "editor/move-caret-structurally-down",
    "structural-forward" to "editor/move-caret-structurally-forward",
    "structural-up" to "editor/move-caret-structurally-up",
    "tm/open-extra-folder" to "show-textmate-folder",
    "toggle-folding" to "editor/toggle-folding",
    "toggle-smart-mode" to "smart-mode/toggle",
    "toggle-split-preview" to "toggle-split-preview",
    "toggle-terminal" to "terminal/toggle",
    "two-columns-layout" to "split-right",
    "two-row-layout" to "split-down",
    "whats-new/open" to "show-whats-new",
    "workspace-tree/alt-arrow-left" to "files/previous-combined-folder",
    "workspace-tree/alt-arrow-right" to "files/next-combined-folder",
    "files/previous-combined-folder" to "files/previous-compact-folder",
    "files/next-combined-folder" to "files/next-compact-folder",
    "workspace-tree/delete-file" to "files/delete",
    "workspace-tree/jump-to-files-tree" to "files/jump-to-tool",
    "workspace-tree/new-files-tree" to "files/new-tool",
    "workspace-tree/rename-file" to "files/rename",
    "workspace-tree/show-in-files" to "files/show-in-files",
)

/**
 * Returns the content with placeholders replaced by action tags, plus the actions in the order
 * their placeholders appear; a placeholder that occurs twice adds two equal entries. Example:
 * "Press KEY-%show-goto-file-panel-3%" gives identifier show-goto-file-panel, which maps to
 * goto/file. With no binding found, the text becomes "Press <ACTION_ID: goto/file; SHORTCUT: <NO
 * SHORTCUT>>".
 */
fun processDocument(document: QADocument): ProcessedQADocument {
    // Filled as a side effect of the replace lambda below, so it is complete only once replace has
    // returned.
    val actions = mutableListOf<ActionDescription>()
    // Each match is replaced by the lambda's result; if the named group gives null, the elvis
    // fallback puts the matched text back unchanged.
    val processedContent = document.content.replace(docsActionNamePattern) { matchResult ->
        matchResult.groups["identifier"]
            ?.value
            ?.let { identifier ->
                // Renaming could be applied multiple times to support different renamings
                val actionIdentifier = renamingMappingSummer2024.getOrDefault(identifier, identifier)
                // The second lookup resolves a two-step chain, such as
                // workspace-tree/alt-arrow-left to files/previous-combined-folder to
                // files/previous-compact-folder. A chain longer than two steps would stop at its
                // second target.
                val migratedActionIdentifier = renamingMappingSummer2024.getOrDefault(actionIdentifier, actionIdentifier)
                // The keymap is searched under the migrated identifier, so triggers must carry the
                // current name to be found.
                val shortcutString = getBindingPresentation(migratedActionIdentifier)
                // One instance serves both the returned action list and the inline replacement
                // text, so both show the same id and shortcut.
                val action = ActionDescription(migratedActionIdentifier, shortcutString)
                actions.add(action)
                action.toFormattedString()
            } ?: matchResult.value
    }
    // The readable form of the document id becomes the processed id, which toFormattedString later
    // prints as the source URL.
    return ProcessedQADocument(document.id.readable, processedContent, actions)
}

/**
 * Builds the prompt by placing the joined documents ahead of the answering steps and writing the
 * list size into the limit sentence. An empty list yields an empty documents block and a limit of
 * 0, and step 3 of the instructions covers unavailable documents. trimMargin strips each line up
 * to its leading | and drops the blank first and last lines, so the prompt begins at "Found
 * documents:".
 */
fun wrapResponse(documents: List<ProcessedQADocument>): String {
    // Documents keep the list's order, with one blank line between consecutive entries.
    val documentsString = documents.joinToString("\n\n") { it.toFormattedString() }
    //language=Markdown
    return """
    |Found documents:
    |
    |$documentsString
    |
    |
    |The search result is limited to ${documents.size} documents. Use the found documents to answer the question as follows:
    |
    |1. Evaluate the relevance of the documents to the question:
    |   - A relevant document directly addresses the topic or context of the question.
    |   - An irrelevant document does not pertain to the subject or context of the question.
    |
    |2. If relevant documents are found:
    |   - Support your answer with relevant information from these documents.
    |   - VERY IMPORTANT! ALWAYS list actions next to related shortcuts using this syntax: [[GoToAction id=<action_id>]]. This will create a navigation link to the GoToAction panel with the specified action in the text input.
    |       - Ensure GoToAction link is created for every shortcut
    |       - Strictly follow to it's syntax
    |   - VERY IMPORTANT! When answering a question about settings, ALWAYS use this syntax to create a link to a specific setting: [[GoToSetting id=<setting_id>]]. This will open the settings panel with the specified setting displayed. setting_id is a usually first line in the snippet about setting
    |       - Ensure GoToSetting link is created for every mentioned setting id
    |       - Strictly follow to it's syntax. Do not confuse these links with markdown links for citing sources.
    |   - Cite the source of the employed information immediately following the claim it supports, using the format: [REFERENCE_NUMBER](SOURCE_URL). Start numbering from 1 and increment with each new reference.
    |       - Example: If the question is about "async/await in Kotlin" and some found documents are relevant and address the topic of async/await in Kotlin, answer and reference them as follows: "In Kotlin, `async` and `await` are used to handle asynchronous operations in coroutines [1](https://kotlinlang.org/docs/coroutines-guide.html). `async` starts a new coroutine and returns a `Deferred` object, on which you can call `await()` to get the result [2](https://kotlinlang.org/docs/coroutines-and-channels.html#concurrency)."
    |   - Ensure clarity when referencing keyboard shortcuts:
    |       - Use individual inline code spans for each key. Separate them with a space.
    |       - For shortcuts involving the backtick (`) key, use double-backtick spans: `` ` ``.
    |       - Example: For the shortcut ⌃⇧`, format it as: `⌃` `⇧` `` ` ``.
    |3. If documents are irrelevant or unavailable:
    |   - Answer the question to the best of your knowledge.
    |   - You MUST NOT mention the irrelevance of the provided documents in your response.
    |       - Example: If the question is about "async/await in Rust" but the documents are only about Kotlin, answer using your best knowledge about Rust as follows: "In Rust, `async` and `await` are used to write asynchronous code that runs concurrently."
  """.trimMargin()
}

/**
 * Returns the presentable chord text for the action, or the literal <NO SHORTCUT>. The fallback
 * applies when there is no keymap entity, no trigger with a matching identifier, no chord, or only
 * blank text. Matching compares getIdent of each trigger with the given identifier. A trigger that
 * is neither CommonTrigger nor ActionId therefore matches only when its toString equals the
 * identifier.
 */
private fun getBindingPresentation(actionIdentifier: String): String {
    // Only the first entity that KeymapEntity.all() yields is searched; shortcuts in any other
    // keymap entity are never consulted.
    val actionName = KeymapEntity.all().firstOrNull()?.shortcuts
    // The first matching shortcut wins. The return inside let exits the whole function, so the
    // warning below runs only when this chain ends in null.
    actionName?.firstOrNull { getIdent(it.trigger) == actionIdentifier }?.chord?.presentableText()?.takeIf { it.isNotBlank() }?.let { shortcut ->
        return shortcut
    }

    val shortcut = "<NO SHORTCUT>"

    // The logger belongs to AiQaService, so these warnings come under that class's name.
    val logger = AiQaService.logger
    // The level check skips building the message when warnings are off; each unresolved
    // placeholder occurrence logs its own warning.
    if (logger.isWarnEnabled) {
        logger.warn("Could not find trigger for actionName: $actionIdentifier")
    }

    return shortcut
}

//language=Markdown
private fun ProcessedQADocument.toFormattedString(): String = buildString {
    // The id written here is the readable document id that processDocument stored, shown to the
    // model as the source to cite.
    appendLine("**SOURCE_URL**: $id")
    appendLine("**SNIPPET**:")
    appendLine(content)
    // The ACTIONS section is omitted when the list is null or empty, so a document without
    // placeholders renders as source and snippet only. The final trim drops the newline left by
    // the last appendLine.
    actions?.takeIf { it.isNotEmpty() }?.let {
        appendLine("**ACTIONS**:")
        for (action in it) {
            appendLine(action.toFormattedString())
        }
    }
}.trim()

//language=Markdown
private fun ActionDescription.toFormattedString(): String = "<ACTION_ID: $actionId; SHORTCUT: $shortcut>"
