/*
 * Renders one chat message as column content. Each chunk goes, by its type, to a matching renderer
 * inside its own indexed Elnovia scope, with spacers between chunks. A progress indicator is drawn
 * after the chunk that an in-progress meta anchors to. After the chunks come an optional
 * generation-stopped notice, then an error, warning or unanchored progress from the meta, and
 * feedback buttons when airEnabled is set.
 */
package fleet.ai.frontend.view

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.ui.Modifier

import fleet.ai.common.ChatMessageMeta
import fleet.ai.frontend.api.internal.AiAssistantTabEntity
import fleet.ai.frontend.api.internal.ChatComponentEntity
import fleet.ai.frontend.api.internal.ChatMessageChunk
import fleet.ai.frontend.api.internal.isWaitingForResponse
import fleet.ai.frontend.feedback.FeedbackButtons
import fleet.ai.frontend.testspark.api.renderUnitTestGenerationChunk
import fleet.common.ai.AiFeatureCommon

import elnovia.impl.enterScope
import elnovia.impl.exitScope

/**
 * Holds all the inputs for one render; isLastMessage gates the streaming, stopped-notice and
 * diff-button behaviour.
 */
internal class RenderMessageEntityColumn(private val content: List<ChatMessageChunk>, private val messageEntity: ChatComponentEntity, private val aiTab: AiAssistantTabEntity, private val isLastMessage: Boolean, private val meta: ChatMessageMeta?, private val isHovered: Boolean, private val owner: ChatMessageOwner, private val hasSingleAssistantMessage: Boolean) : (ColumnScope) -> Unit {
    override fun invoke(column: ColumnScope): Unit = with(column) {
      if (content.isNotEmpty()) {
        content.forEachIndexed { idx, chunk ->
          val lastContent = idx == content.lastIndex
          val isInProgress = aiTab.isWaitingForResponse

          // Each chunk is rendered in its own Elnovia scope keyed by its index
          elnoviaState?.enterScope(idx)
          when (chunk) {
            is ChatMessageChunk.CodeSnippet -> {
              // Only the final chunk of the final message counts as streaming, and only while the
              // tab is waiting for a response.
              CodeSnippetChunk(
                snippet = chunk,
                chatUid = messageEntity.parentChat.uid,
                isStreaming = isInProgress && lastContent && isLastMessage,
              )
            }
            is ChatMessageChunk.Function.Question -> {
              renderQuestion(chunk = chunk, message = messageEntity)
            }
            is ChatMessageChunk.Function.Action -> {
              renderAction(
                aiTab = aiTab,
                message = messageEntity,
                actionChunk = chunk,
                isLastMessage = isLastMessage,
              )
            }
            is ChatMessageChunk.Text -> {
              renderTextChunk(
                chunk = chunk,
                message = messageEntity,
                session = messageEntity.parentChat.uid,
                chatSource = messageEntity.parentChat.source,
              )
            }
            is ChatMessageChunk.ProjectTemplateChunk -> {
              renderAiProjectChunk(aiTab = aiTab, message = messageEntity, chunk = chunk, isLastMessage = isLastMessage)
            }
            is ChatMessageChunk.Function.PersistentProgress -> {
              renderPersistentProgress(chunk = chunk, chunkPosition = idx, fullMessageContent = content, isGenerating = isInProgress)
            }
            is ChatMessageChunk.Commits -> {
              renderCommitWidgetEntity(oidsStr = chunk.commits, repositoryRoot = chunk.repositoryRoot, meta = null)
            }
            is ChatMessageChunk.ProjectInDockerChunk -> {
              renderAiProjectInDockerChunk(aiTab = aiTab, message = messageEntity, chunk = chunk)
            }
            is ChatMessageChunk.UnitTestGenerationChunk -> {
              // The diff button appears only on the last message, and only when
              // hasSingleAssistantMessage is false.
              renderUnitTestGenerationChunk(chunk, showDiffButton = !hasSingleAssistantMessage && isLastMessage)
            }
          }
          // Anchored progress is matched by equality with this chunk; for example, an anchor on
          // chunk 1 of 3 places the indicator between chunks 1 and 2.
          val shouldRenderProgressAfterChunk = meta is ChatMessageMeta.InProgress && meta.anchor == chunk
          if (shouldRenderProgressAfterChunk) {
            Spacer(Modifier.height(internalPadding))
            renderProgress(meta)
          }

          // No spacer follows the last chunk or a PersistentProgress chunk, so three text chunks
          // get two spacers.
          if (idx != content.lastIndex && chunk !is ChatMessageChunk.Function.PersistentProgress) {
            Spacer(Modifier.height(internalPadding))
          }
          // Closes the scope opened for this chunk, so each enterScope has one matching exit.
          elnoviaState?.exitScope()
        }
        // Comparing with false means a null finished value never counts as stopped; the notice
        // shows only on the last message while nothing is awaited.
        if (messageEntity.finished == false && !aiTab.isWaitingForResponse && isLastMessage) {
          Spacer(Modifier.height(internalPadding))
          GenerationStopped(text = "Generation stopped")
        }
      }
      // Error and warning come after any content, with a spacer only when content comes before
      // them.
      if (meta is ChatMessageMeta.Error) {
        if (content.isNotEmpty()) {
          Spacer(Modifier.height(internalPadding))
        }
        renderError(meta)
      } else if (meta is ChatMessageMeta.Warning) {
        if (content.isNotEmpty()) {
          Spacer(Modifier.height(internalPadding))
        }
        renderWarning(meta)
      }
      else if (meta is ChatMessageMeta.InProgress) {
        // && binds tighter than ||, so progress shows with no content, or with renderWithContent
        // and no anchor, since anchored progress was drawn in the loop; either case also needs the
        // tab to be waiting.
        if (content.isEmpty() || meta.renderWithContent && meta.anchor == null) {
          if(aiTab.isWaitingForResponse) {
            if (content.isNotEmpty()) {
              Spacer(Modifier.height(internalPadding))
            }
            renderProgress(meta)
          }
        }
      }

      if (AiFeatureCommon.airEnabled) {
        FeedbackButtons(aiTab = aiTab, isLastMessage = isLastMessage, isHovered = isHovered, owner = owner)
      }
    }
}
