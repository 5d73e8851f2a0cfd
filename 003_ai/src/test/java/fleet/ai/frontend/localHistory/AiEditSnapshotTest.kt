/*
 * Tests the snapshots taken before AI edits. A private plugin registers only the AI local history,
 * and each chat message gets its list index as its time, which fixes the message order. A snapshot
 * taken for an assistant reply must attach to the user message before it, and restoring the
 * snapshot must create a restore state that links it to its chat. A second file edited by the same
 * reply must leave the first snapshot's commit hash unchanged.
 */
package fleet.ai.frontend.localHistory

import com.jetbrains.rhizomedb.DB
import com.jetbrains.rhizomedb.delete
import fleet.ai.frontend.api.internal.AiChatAssistantMessage
import fleet.ai.frontend.api.internal.AiChatEntity
import fleet.ai.frontend.api.internal.AiChatName
import fleet.ai.frontend.api.internal.AiChatUserMessage
import fleet.ai.frontend.api.internal.ChatComponentEntity
import fleet.ai.frontend.api.internal.ChatMessageEntity
import fleet.ai.frontend.api.internal.EmptyChatName
import fleet.frontend.localFileAddress
import fleet.kernel.change
import fleet.kernel.plugins.ContributionScope
import fleet.kernel.plugins.Plugin
import fleet.kernel.plugins.PluginHost
import fleet.kernel.plugins.PluginScope
import fleet.kernel.shared
import fleet.navigation.frontend.api.AiChatSource
import kotlinx.coroutines.runBlocking
import java.io.File
import kotlin.test.Test
import kotlin.test.assertEquals

class AiEditSnapshotTest {
  private class LocalHistoryPlugin : Plugin<Unit> {
    companion object : Plugin.Key<Unit>

    override val key: Plugin.Key<Unit> = LocalHistoryPlugin

    override fun ContributionScope.load(pluginScope: PluginScope) {
      registerAiLocalHistory()
    }
  }

  @Test
  fun `an AI edit snapshot marks the user message before the edit, and reverting to it sets up the chat's restore state`() = runBlocking {
    val before = DB.current.describeAll().keys
    val host = PluginHost()
    try {
      // The loaded plugin is kept because restore needs its plugin scope.
      val loaded = host.load(LocalHistoryPlugin())
      val chat = change {
        AiChatEntity.new {
          it[AiChatEntity.NameAttr] = AiChatName.Generated(EmptyChatName)
          it[AiChatEntity.DateAttr] = 0L
          it[AiChatEntity.SourceAttr] = AiChatSource.User
        }
      }
      val messages = change {
        shared {
          // The messages alternate between user and assistant with times 0 to 3, so reply "d" at
          // index 3 follows the user message "c" at index 2.
          listOf(AiChatUserMessage("a"), AiChatAssistantMessage("b"), AiChatUserMessage("c"), AiChatAssistantMessage("d")).mapIndexed { time, message ->
            ChatMessageEntity(message, null, chat).also { it[ChatComponentEntity.TimeAttr] = time.toLong() }
          }
        }
      }
      makeAiEditSnapshotIfPossible(localFileAddress(File("/w/Main.kt")), messages[3])
      // The snapshot is picked by chat, because snapshots from other chats may exist.
      val snapshot = AiEditSnapshot.all().single { it.targetMessage.parentChat == chat }
      assertEquals(messages[2], snapshot.targetMessage)
      snapshot.restore(loaded.pluginScope)
      // Exactly one restore state refers to this snapshot, and it belongs to this chat.
      assertEquals(listOf(chat), AiChatRestoreState.all().filter { it.snapshot == snapshot }.map { it.chat })
    }
    finally {
      host.stop()
      change { (DB.current.describeAll().keys - before).forEach { eid -> DB.current.entity(eid)?.let { delete(it) } } }
    }
  }

  @Test
  fun `a reply that edits two files keeps the snapshot taken before its first edit`() = runBlocking {
    val before = DB.current.describeAll().keys
    val host = PluginHost()
    try {
      host.load(LocalHistoryPlugin())
      val chat = change {
        AiChatEntity.new {
          it[AiChatEntity.NameAttr] = AiChatName.Generated(EmptyChatName)
          it[AiChatEntity.DateAttr] = 0L
          it[AiChatEntity.SourceAttr] = AiChatSource.User
        }
      }
      val (question, reply) = change {
        shared {
          // Times 0 and 1 make "a" the question that comes before reply "b".
          listOf(AiChatUserMessage("a"), AiChatAssistantMessage("b")).mapIndexed { time, message ->
            ChatMessageEntity(message, null, chat).also { it[ChatComponentEntity.TimeAttr] = time.toLong() }
          }
        }
      }
      makeAiEditSnapshotIfPossible(localFileAddress(File("/w/Main.kt")), reply)
      // This is the commit hash of the snapshot taken for the first edit.
      val first = AiEditSnapshot.all().single { it.targetMessage == question }.commitHash
      // The second edit comes from the same reply but targets another file.
      makeAiEditSnapshotIfPossible(localFileAddress(File("/w/Util.kt")), reply)
      // single still finds one snapshot with the same hash, so the second edit neither added a
      // snapshot nor replaced the first.
      assertEquals(first, AiEditSnapshot.all().single { it.targetMessage == question }.commitHash)
    }
    finally {
      host.stop()
      change { (DB.current.describeAll().keys - before).forEach { eid -> DB.current.entity(eid)?.let { delete(it) } } }
    }
  }
}
