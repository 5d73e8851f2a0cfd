package fleet.ai.common

import ai.grazie.model.llm.chat.v5.LLMChatUserMessage
import ai.grazie.model.llm.profile.AlibabaProfileIDs
import ai.grazie.model.llm.profile.OpenAIProfileIDs
import fleet.ai.common.prompts.ModelHolderEntity
import fleet.ai.common.prompts.actionModelId
import fleet.ai.common.prompts.chatActionModelId
import fleet.ai.common.prompts.explainCodeChatCommand
import fleet.ai.common.prompts.selectActionModel
import fleet.ai.frontend.api.AiChatCommand
import fleet.ai.frontend.api.internal.AiChatSystemMessage
import fleet.ai.frontend.api.internal.AiChatUserMessage
import fleet.kernel.change
import kotlinx.coroutines.runBlocking
import kotlin.test.Test
import kotlin.test.assertEquals
import kotlin.test.assertIs
import kotlin.test.assertTrue

class PromptBuilderTest {
  private fun words(n: Int) = "word ".repeat(n)

  @Test
  fun `a prompt puts the system message first, keeps the newest history that fits and cuts the items at the first overflow`() = runBlocking {
    val history = (1..40).map { LLMChatUserMessage("m$it " + words(1000)) }
    val items = (1..12).map { "item$it " + words(3000) }
    val prompt = prompt(AlibabaProfileIDs.Chat.qwenMax, "test", history) {
      system("You are a test.")
      user(items)
    }
    assertIs<AiChatSystemMessage>(prompt.messages.first())
    val kept = prompt.messages.drop(1).dropLast(1).map { (it as AiChatUserMessage).content.substringBefore(' ') }
    assertTrue(kept.size in 1 until 40)
    assertEquals((41 - kept.size..40).map { "m$it" }, kept)
    val itemsText = (prompt.messages.last() as AiChatUserMessage).content
    assertTrue("item1 " in itemsText && "item12 " !in itemsText)
    assertTrue(prompt.lastTrimInfo()!!.isTrimmed)
  }

  @Test
  fun `explaining code over the budget sends the whole selection between its tags and cuts the code around it`() = runBlocking {
    val holder = change {
      ModelHolderEntity.new {
        it[ModelHolderEntity.ActionModelId] = AlibabaProfileIDs.Chat.qwenMax
        it[ModelHolderEntity.CheapActionModelId] = AlibabaProfileIDs.Chat.qwenMax
        it[ModelHolderEntity.AvailableModelsId] = emptyMap()
      }
    }
    try {
      val before = "fun before() {}\n" + words(30000)
      val selection = "fun selected() = 42"
      val code = before + selection + words(30000)
      val command = explainCodeChatCommand(code, "kotlin", "A.kt", before.length, before.length + selection.length)
      val text = (assertIs<AiChatCommand.SendPrompt>(command).prompt.messages.last() as AiChatUserMessage).content
      assertTrue("<begin of code to explain>\n$selection\n<end of code to explain>" in text)
      assertTrue(text.length < code.length && "fun before()" !in text)
    }
    finally {
      change { holder.delete() }
    }
  }

  @Test
  fun `without a region the models are the global ones, and selecting a model changes the chat model only`() = runBlocking {
    assertEquals(OpenAIProfileIDs.Chat.GPT4o, actionModelId)
    selectActionModel(AlibabaProfileIDs.Chat.qwenMax)
    try {
      assertEquals(AlibabaProfileIDs.Chat.qwenMax, chatActionModelId)
      assertEquals(OpenAIProfileIDs.Chat.GPT4o, actionModelId)
    }
    finally {
      fleet.common.settings.changeLocal(fleet.ai.common.prompts.ModelSettings.actionModelId, fleet.ai.common.prompts.ModelSettingsEntry.None)
    }
  }
}
