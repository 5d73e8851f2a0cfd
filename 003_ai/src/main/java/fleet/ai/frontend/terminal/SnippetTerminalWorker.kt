/*
 * Runs the snippet terminal work for one chat. It registers a completion handler on the current
 * job, then queries the chat's snippets, keeps only those that pass the three filters, drops
 * duplicates, and launches runSnippetTerminalTask for each remaining snippet.
 */
package fleet.ai.frontend.terminal

import fleet.ai.frontend.api.internal.AiChatEntity
import fleet.frontend.run.api.terminal.orchestrator.TerminalOrchestrator
import fleet.kernel.plugins.PluginScope
import fleet.kernel.rete.distinct
import fleet.kernel.rete.filter
import fleet.kernel.rete.get
import fleet.kernel.rete.launchOnEach
import fleet.kernel.rete.queryOf
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.job

internal suspend fun CoroutineScope.snippetTerminalWorker(chat: AiChatEntity, pluginScope: PluginScope, orchestrator: TerminalOrchestrator) {
  val chatId = chat.uid
  logger.debug(chatId) { "snippet terminal task started" }

  // The handler gets the chat uid and runs whenever this job completes, whether it finishes
  // normally, is cancelled or fails.
  coroutineContext.job.invokeOnCompletion(ChatFailureHandler(chatUid = chatId))

  queryOf(chat).get(AiChatEntity.SnippetsAttr)
    .filter(ShellLanguageSnippetFilter)
    .filter(ShellSnippetUserMessageFilter)
    .filter(FullyGeneratedSnippetFilter)
    .distinct()
    .launchOnEach { snippet -> runSnippetTerminalTask(chatId, pluginScope, orchestrator, chat, snippet) }
}
