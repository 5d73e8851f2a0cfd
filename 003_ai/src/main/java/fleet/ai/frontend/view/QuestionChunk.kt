package fleet.ai.frontend.view

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.runtime.Composable
import fleet.ai.frontend.api.internal.ChatChunkedEntity
import fleet.ai.frontend.api.internal.ChatComponentEntity
import fleet.ai.frontend.api.internal.ChatMessageChunk
import fleet.ai.frontend.functions.setAnswerIntoQuestionChunk
import fleet.compose.theme.components.Button
import fleet.compose.theme.components.UiText
import fleet.frontend.LocalPluginScope
import kotlinx.coroutines.launch

/**
 * A question the model asks the user in a message: the question, then one button per answer it
 * offers; a click stores that answer in the question. An answered question shows its answer
 * instead of the buttons.
 */
@Composable
internal fun ColumnScope.renderQuestion(chunk: ChatMessageChunk.Function.Question, message: ChatComponentEntity) {
  val pluginScope = LocalPluginScope.current
  UiText(chunk.question)
  val answer = chunk.answer
  if (answer != null) {
    UiText(answer)
    return
  }
  Row {
    chunk.variants.forEach { variant ->
      Button(variant) {
        (message as? ChatChunkedEntity)?.let { chunked ->
          pluginScope.launch { setAnswerIntoQuestionChunk(chunked, chunk, variant) }
        }
      }
    }
  }
}
