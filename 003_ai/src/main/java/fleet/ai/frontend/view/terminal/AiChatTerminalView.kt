/*
 * Two chat composables for running shell snippets in a terminal. ChatExecutionView embeds the
 * output of chosen execution units from a PTY session into the chat, with a capped height.
 * RunShButton shows one toggle button whose label and style follow the terminal task's state. It
 * also publishes the snippet chunk as focus data, so the toggle action can tell which snippet it
 * acts on.
 */
package fleet.ai.frontend.view.terminal

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp

import fleet.ai.frontend.AiActionIds
import fleet.ai.frontend.actions.AiDataKeys
import fleet.ai.frontend.api.internal.AiChatSnippetEntity
import fleet.ai.frontend.api.internal.ChatMessageChunk
import fleet.compose.theme.ai.aiButtonStyle
import fleet.compose.theme.components.buttonStyle
import fleet.frontend.run.api.pty.PtyOutputSubscription
import fleet.frontend.run.api.terminal.orchestrator.TerminalTask
import fleet.frontend.run.api.terminal.orchestrator.isRunningOrScheduled
import fleet.frontend.run.impl.pty.view.ExecutionUnitSet
import fleet.frontend.run.impl.pty.view.PtyOutputRenderParams
import fleet.frontend.run.impl.pty.view.ptyOutputView
import fleet.frontend.run.impl.terminal.blocks.ExecutionUnitIndex
import fleet.frontend.ui.components.ActionGhostButton

import kotlinx.collections.immutable.PersistentSet

import elnovia.ui.core.focusData
import elnovia.ui.withModifier

@Composable
fun ColumnScope.ChatExecutionView(chatSnippetEntity: AiChatSnippetEntity, session: PtyOutputSubscription, units: PersistentSet<ExecutionUnitIndex>, maxHeight: Dp) {
    // The chain is null-safe: a snippet with no chat message, or a message with no parent chat,
    // makes the whole view render nothing.
    val parentChat = chatSnippetEntity.chatMessage?.parentChat

    // Nothing to render without the owning chat
    val chat = parentChat ?: return

    // heightIn caps the output at maxHeight, so long command output cannot push the rest of the
    // chat off screen.
    withModifier(Modifier.heightIn(max = maxHeight).padding(vertical = 6.dp)) {
        // The snippet entity's toString() is passed as the view's string argument, and
        // ExecutionUnitSet limits what is drawn to the given units of the session.
        ptyOutputView(
            chat,
            session,
            chatSnippetEntity.toString(),
            PtyOutputRenderParams(
                ExecutionUnitSet(units),
            ),
        )
    }
}

@Composable
fun ColumnScope.RunShButton(terminalTask: TerminalTask, chunk: ChatMessageChunk.CodeSnippet, chatSnippetEntity: AiChatSnippetEntity) {
    // The chunk is stored under AiDataKeys.SnippetChunk in this row's focus data, so the action
    // bound to the button can read the snippet it should run or stop.
    Row(
        Modifier.fillMaxSize().focusData { put(AiDataKeys.SnippetChunk, chunk) }
    ) {
        val isRunningOrScheduled = terminalTask.isRunningOrScheduled
        // An idle task shows the snippet's name, or "Run command" if there is none. A queued task
        // offers "Remove from Queue", and a running one offers "Stop".
        val name = when {
            !isRunningOrScheduled -> chatSnippetEntity.name ?: "Run command"
            terminalTask.isScheduled -> "Remove from Queue"
            else -> "Stop"
        }
        // The same action is used in every state. The AI style marks the idle start button, the
        // plain style marks stop or dequeue, and toggled mirrors chunk.completed.
        ActionGhostButton(
            AiActionIds.toggleShellScriptInTerminal,
            style = if(isRunningOrScheduled) buttonStyle() else aiButtonStyle(),
            text = name,
            toggled = chunk.completed,
        )
    }
}
