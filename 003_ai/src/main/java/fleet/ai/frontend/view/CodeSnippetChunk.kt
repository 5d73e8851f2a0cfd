package fleet.ai.frontend.view

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import fleet.ai.frontend.api.internal.AiChatSnippetEntity
import fleet.ai.frontend.api.internal.ChatMessageChunk
import fleet.common.document.editors
import fleet.frontend.LocalPluginScope
import fleet.frontend.user.currentUser
import fleet.kernel.byUidOrNull
import fleet.util.UID

/**
 * A code snippet of a chat message: its header, then its editor, at most 156dp high. Nothing shows
 * until the snippet's entity and the current user's editor of it exist; the editor is asked for
 * once. A streaming snippet shows its text as it comes, as the editor follows its document.
 */
@Suppress("UNUSED_PARAMETER")
@Composable
internal fun ColumnScope.CodeSnippetChunk(snippet: ChatMessageChunk.CodeSnippet, chatUid: UID, isStreaming: Boolean) {
  val pluginScope = LocalPluginScope.current
  val chatSnippetEntity = snippet.chatSnippetEntityUID.byUidOrNull<AiChatSnippetEntity>() ?: return
  val document = chatSnippetEntity.document
  val editor = document.editors.find { it.user == currentUser() }
  if (editor == null) {
    DisposableEffect(Unit) {
      pluginScope.changeAsync { CodeSnippetEditorCreator(document)(this) }
      onDispose { }
    }
    return
  }
  Column(Modifier.padding(vertical = 4.dp)) {
    Row(Modifier.height(26.dp).padding(start = 12.dp, end = 4.dp), verticalAlignment = Alignment.CenterVertically) {
      SnippetHeaderRow(chatSnippetEntity)(this)
    }
    CodeSnippetEditorContent(editor, 156.dp)(this)
  }
}
