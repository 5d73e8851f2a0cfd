/*
 * Tests chat behaviour with nobody signed in: the auth dialog shown instead of a request, the
 * refusal of an over-long prompt, how recent history is cut, how the system prompt states tool
 * rules, and how context entries are collected. signedOut loads only the sign-in plug-in and
 * deletes every entity created meanwhile. newChat makes an empty chat dated 0 that each test
 * builds on.
 */
package fleet.ai.frontend.api.internal

import ai.grazie.api.gateway.client.SuspendableAPIGatewayClient
import ai.grazie.client.common.SuspendableHTTPClient
import ai.grazie.model.llm.chat.v5.LLMChatMessage
import ai.grazie.model.llm.chat.v5.LLMChatUserMessage
import ai.grazie.model.llm.profile.AlibabaProfileIDs
import fleet.ai.cloud.common.llm.getContextSize
import fleet.ai.common.Prompt
import fleet.ai.common.obtainBaseTokenCounter
import fleet.ai.common.prompts.ModelHolderEntity
import fleet.ai.common.prompts.actionModelId
import fleet.ai.frontend.api.AiChatCommand
import fleet.ai.frontend.api.requestLlmSync
import fleet.ai.frontend.attachments.AiCommandContextEntryEntity
import fleet.ai.frontend.auth.AiAuthErrorDialogKey
import fleet.ai.frontend.functions.ChatWithAccessTerminalCommandTool
import fleet.authentication.AuthenticationActionId
import fleet.authentication.AuthenticationPlugin
import fleet.frontend.layout.shownDialogs
import fleet.kernel.change
import fleet.kernel.plugins.PluginHost
import fleet.kernel.plugins.PluginScope
import fleet.kernel.shared
import fleet.navigation.frontend.api.AiChatSource
import com.jetbrains.rhizomedb.DB
import com.jetbrains.rhizomedb.EID
import com.jetbrains.rhizomedb.delete
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.toList
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeoutOrNull
import kotlinx.serialization.json.Json
import kotlin.test.Test
import kotlin.test.assertEquals
import kotlin.test.assertNull
import kotlin.test.assertTrue

class AiChatTest {
  /** Runs [f] with the sign-in plug-in loaded and nobody signed in; deletes every entity made meanwhile. */
  private fun signedOut(f: suspend () -> Unit) = runBlocking {
    val before = DB.current.describeAll().keys
    val host = PluginHost()
    try {
      host.load(AuthenticationPlugin())
      f()
    }
    finally {
      host.stop()
      change { (DB.current.describeAll().keys - before).forEach { eid -> DB.current.entity(eid)?.let { delete(it) } } }
    }
  }

  private suspend fun newChat(): AiChatEntity = change {
    AiChatEntity.new {
      it[AiChatEntity.NameAttr] = AiChatName.Generated(EmptyChatName)
      it[AiChatEntity.DateAttr] = 0L
      it[AiChatEntity.SourceAttr] = AiChatSource.User
    }
  }

  @Test
  fun `a request while signed out opens the auth error dialog with the log-in fix and adds no message`() = signedOut {
    val chat = newChat()
    // The tab is created for the chat in its own transaction.
    val tab = change { createAiAssistantTabEntity(chat) }
    // The AI plug-in's scope is built by hand; the AI plug-in itself is not loaded.
    handleChatCommand(AiChatCommand.NewRequest("hello"), tab, chat, PluginScope(fleet.ai.frontend.AiPlugin, Dispatchers.Default))
    val dialog = shownDialogs(AiAuthErrorDialogKey).single()
    assertEquals(AuthenticationActionId.JBALogIn, dialog.userEntity.error.fix?.trigger)
    // The refused request leaves the chat without any message.
    assertTrue(chat.messages().isEmpty())
  }

  @Test
  fun `signed out, a request waits for a licensed configuration, and a qwen prompt over its context is refused before anything is sent`() = signedOut {
    val prompt = Prompt(AlibabaProfileIDs.Chat.qwenMax, listOf(AiChatUserMessage("word ".repeat(40_000))), "test")
    // withTimeoutOrNull gives null because the request is still waiting after 500 ms.
    assertNull(withTimeoutOrNull(500) { requestLlmSync(prompt) })
    // The HTTP client throws if it is ever called, so the error event below shows the token check
    // ran before anything was sent.
    val client = SuspendableAPIGatewayClient("https://ai.example", SuspendableHTTPClient(emptyMap()) { error("sent") })
    val event = callLLMWithFunctions(client, prompt, null, null).toList().single() as AiStreamEvent.Error.TypedError
    // The prompt of 40000 words goes over the maximum of 32768 tokens that the error reports.
    assertTrue(event.message!!.startsWith("Too many tokens requested (max 32768, got "))
  }

  @Test
  fun `recent history starts at the last user turn at or before the cut, and an LLM chat message decodes through the chat message serializer`() = signedOut {
    val chat = newChat()
    change {
      shared {
        for (i in 0 until 20) {
          // Every fourth message (q0, q4, q8, q12, q16) is a user turn and the rest are answers;
          // each message's time is its index.
          val message = if (i % 4 == 0) AiChatUserMessage("q$i") else AiChatAssistantMessage("a$i")
          ChatMessageEntity(message, null, chat)[ChatComponentEntity.TimeAttr] = i.toLong()
        }
      }
    }
    // The cut 15 from the end falls on index 5. The last user turn at or before it is q4, so the
    // history runs from index 4 to 19, which is 16 messages.
    val recent = chat.recentHistory(15)
    assertEquals(16, recent.size)
    assertEquals(AiChatUserMessage("q4"), recent.first())
    val json = Json.encodeToJsonElement(LLMChatMessage.serializer(), LLMChatUserMessage("hi"))
    // A message encoded with the LLM chat serializer decodes through the chat's own serializer to
    // the same user message.
    assertEquals(AiChatUserMessage("hi"), Json.decodeFromJsonElement(AiChatMessageSerializer(), json))
  }

  @Test
  fun `the system prompt holds each tool's rules under its name`() = signedOut {
    val chat = newChat()
    val tab = change { createAiAssistantTabEntity(chat) }
    val prompt = chatSystemPrompt(tab, listOf(ChatWithAccessTerminalCommandTool))
    // Takes the text after the tool's name, so the rule is looked for in the part following that
    // name.
    val scope = prompt.substringAfter(ChatWithAccessTerminalCommandTool.name)
    assertTrue("Use tool ${ChatWithAccessTerminalCommandTool.name} when user wants to execute shell command" in scope)
  }

  /** An entry whose context takes longer than any timeout of these tests. */
  data class SlowEntry(override val eid: EID) : AiContextEntryEntity(eid) {
    /**
     * Waits 10 s, far past the 200 ms the collector is given below.
     */
    override suspend fun context(availableTokens: Int): String { delay(10_000); return "late" }
    override fun presentationName(): String = "slow"

    /**
     * The entity type is declared with AiContextEntryEntity as its parent type, so SlowEntry can
     * sit among the chat's context entries.
     */
    companion object : fleet.kernel.DurableEntityType<SlowEntry>(SlowEntry::class, ::SlowEntry, AiContextEntryEntity)
  }

  @Test
  fun `collected context marks each entry, truncates one over half the context and notes a timeout`() = signedOut {
    // The model the region worker keeps for China.
    change {
      // Stored by hand because no plug-in here registers the model holder.
      ModelHolderEntity.new {
        it[ModelHolderEntity.ActionModelId] = AlibabaProfileIDs.Chat.qwenMax
        it[ModelHolderEntity.CheapActionModelId] = AlibabaProfileIDs.Chat.qwenMax
        it[ModelHolderEntity.AvailableModelsId] = emptyMap()
      }
    }
    val half = getContextSize(actionModelId) / 2
    var big = "big "
    // Doubles big until its token count exceeds half the context: "big ", then "big big ", and so
    // on.
    while (obtainBaseTokenCounter().count(big) <= half) big += big
    val context = change {
      val entries = listOf("a", "b", big).mapIndexed { i, text ->
        AiCommandContextEntryEntity.new { it[AiCommandContextEntryEntity.PromptTextAttr] = text; it[AiContextEntryEntity.TimeAttr] = i.toLong() }
      } + SlowEntry.new { it[AiContextEntryEntity.TimeAttr] = 3L }
      AiChatContextEntity.new {}.also { c -> entries.forEach { add(c, AiChatContextEntity.ContextEntriesAttr, it) } }
    }
    val text = context.collectContext(timeoutMs = 200)
    // All four entries, including the slow one, get start and end markers.
    assertEquals(4, Regex(">>>> Start context for ").findAll(text).count())
    assertEquals(4, Regex("<<<< End context for ").findAll(text).count())
    // The section that starts at the first command entry's marker contains the note that the user
    // called a command.
    assertTrue("User called a command" in text.substringAfter("Start context for a command").substringBefore("End context"))
    // The big entry, over half the context, is truncated with a note.
    assertTrue("Context truncated due to max tokens limit" in text)
    // The slow entry's timeout is noted under its presentation name, slow.
    assertTrue("Context of slow was not collected due to timeout" in text)
  }
}
