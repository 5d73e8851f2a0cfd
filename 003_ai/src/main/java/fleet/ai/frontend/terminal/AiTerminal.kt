package fleet.ai.frontend.terminal

import com.jetbrains.rhizomedb.entities
import com.jetbrains.rhizomedb.entity
import fleet.ai.frontend.api.internal.AiAssistantTabEntity
import fleet.ai.frontend.api.internal.AiChatEntity
import fleet.ai.frontend.settings.AiFeature
import fleet.common.ai.aiIsLoggedIn
import fleet.frontend.run.api.terminal.orchestrator.TerminalOrchestrator
import fleet.frontend.run.impl.pty.view.PtyOverlayEntity
import fleet.frontend.run.impl.terminal.TerminalTabEntity
import fleet.frontend.run.impl.terminal.terminalContext
import fleet.kernel.change
import fleet.kernel.plugins.ContributionScope
import fleet.kernel.plugins.PluginScope
import fleet.kernel.plugins.worker
import fleet.kernel.rete.each
import fleet.kernel.rete.filter
import fleet.kernel.rete.launchOnEach
import fleet.kernel.waitForNotNull
import fleet.navigation.common.api.PtyOutput
import fleet.util.UID
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.flow
import kotlin.jvm.internal.Ref

/**
 * The AI hints of terminal tabs: at an empty prompt a tab shows the AI hint once, then, after a
 * failed command, the hint to fix it. Hints show only to a signed-in user, while the tab has no
 * other AI input open and the hint is not turned off in the settings.
 */
fun ContributionScope.aiTerminal() {
  worker("ai terminal hints") {
    each(TerminalTabEntity).launchOnEach { tab ->
      val context = waitForNotNull { tab.terminalContext() }
      val handler = HintStateHandler(context, tab, Ref.BooleanRef(), Ref.BooleanRef())
      flow {
        while (true) {
          val otherAIInputExists = entities(PtyOverlayEntity.outputHolderAttr, tab).any { it is AIInputOverlayEntity }
          emit(Triple(aiIsLoggedIn(), otherAIInputExists, AiFeature.Terminal.disableAiHint.isEnabled()))
          delay(1000)
        }
      }.distinctUntilChanged().collectLatest { conditions -> handler(conditions) }
    }
  }
}

/**
 * Follows the shell snippets of every chat whose tab is not waiting for an answer, each in its
 * terminal task; a failure ends only that chat's part.
 */
internal fun ContributionScope.chatPrimaryTerminalWorker(pluginScope: PluginScope, orchestrator: TerminalOrchestrator) {
  worker("chat-primary-terminal") {
    each(AiAssistantTabEntity)
      .filter(SnippetTerminalNotWaitingFilter())
      .launchOnEach { tab ->
        snippetTerminalCatchingBody({ snippetTerminalWorker(it.chat, pluginScope, orchestrator) }, tab)
      }
  }
}

/**
 * The output the chat's shell scripts run in, made on first use; one per chat.
 */
internal suspend fun findOrInitPrimaryPtyOutput(chat: AiChatEntity): PtyOutput = change {
  (entity(AiChatPrimaryPtyOutput.ChatAttr, chat) ?: new(AiChatPrimaryPtyOutput) {
    it[AiChatPrimaryPtyOutput.ChatAttr] = chat
    it[AiChatPrimaryPtyOutput.PtyOutputAttr] = PtyOutput(UID.random().id)
  }).ptyOutput
}
