/*
 * Tests three things: the prompt builder's trimming against the model's context, how the
 * explain-code command cuts long code, and which model IDs the region worker stores. The
 * region-dependent tests go through inRegion. It loads a plug-in whose only contribution is
 * registerModelHolder and waits until the worker has stored its ModelHolderEntity. Afterwards it
 * restores the global region and deletes every entity created meanwhile. The prompt tests pass a
 * model ID directly and need no plug-in.
 */
package fleet.ai.common

import ai.grazie.model.llm.chat.v5.LLMChatUserMessage
import ai.grazie.model.llm.profile.AlibabaProfileIDs
import ai.grazie.model.llm.profile.OpenAIProfileIDs
import com.jetbrains.rhizomedb.DB
import com.jetbrains.rhizomedb.delete
import fleet.ai.common.prompts.ModelHolderEntity
import fleet.ai.common.prompts.ModelSettings
import fleet.ai.common.prompts.ModelSettingsEntry
import fleet.ai.common.prompts.actionModelId
import fleet.ai.common.prompts.chatActionModelId
import fleet.ai.common.prompts.cheapActionModelId
import fleet.ai.common.prompts.explainCodeChatCommand
import fleet.ai.common.prompts.registerModelHolder
import fleet.ai.common.prompts.selectActionModel
import fleet.ai.frontend.api.AiChatCommand
import fleet.ai.frontend.api.internal.AiChatRole
import fleet.ai.frontend.api.internal.AiChatSystemMessage
import fleet.ai.frontend.api.internal.AiChatUserMessage
import fleet.common.region.RegionSettings
import fleet.common.settings.changeLocal
import fleet.dock.connectors.region.Regions
import fleet.kernel.change
import fleet.kernel.plugins.ContributionScope
import fleet.kernel.plugins.Plugin
import fleet.kernel.plugins.PluginHost
import fleet.kernel.plugins.PluginScope
import fleet.kernel.waitForNotNull
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeout
import kotlin.test.Test
import kotlin.test.assertEquals
import kotlin.test.assertFalse
import kotlin.test.assertIs
import kotlin.test.assertTrue

class PromptBuilderTest {
  /**
   * Builds n copies of "word ", for example words(3) is "word word word ".
   */
  private fun words(n: Int) = "word ".repeat(n)

  @Test
  fun `a prompt puts the system message first, keeps the newest history that fits and cuts the items at the first overflow, and items that fit are not trimmed`() = runBlocking {
    // Each history entry starts with its tag, m1 to m40, so kept entries can be identified by the
    // text before the first space.
    val history = (1..40).map { LLMChatUserMessage("m$it " + words(1000)) }
    val items = (1..12).map { "item$it " + words(3000) }
    val prompt = prompt(AlibabaProfileIDs.Chat.qwenMax, "test", history) {
      system("You are a test.")
      user(items)
    }
    assertIs<AiChatSystemMessage>(prompt.messages.first())
    // Drops the system message and the final items message, leaving only history entries, each
    // reduced to its tag.
    val kept = prompt.messages.drop(1).dropLast(1).map { (it as AiChatUserMessage).content.substringBefore(' ') }
    assertTrue(kept.size in 1 until 40)
    // The kept history must be the newest contiguous block; with 5 kept, the tags are m36 to m40
    // in order.
    assertEquals((41 - kept.size..40).map { "m$it" }, kept)
    val itemsText = (prompt.messages.last() as AiChatUserMessage).content
    // item1 must be present and item12 absent, so items are taken from the first one on. The
    // trailing space stops "item1 " from matching item10, item11 or item12.
    assertTrue("item1 " in itemsText && "item12 " !in itemsText)
    assertTrue(prompt.lastTrimInfo()!!.isTrimmed)
    // Two short items are under budget, so the trim info reports no trimming.
    assertFalse(prompt(AlibabaProfileIDs.Chat.qwenMax, "test") { user(listOf("a", "b")) }.lastTrimInfo()!!.isTrimmed)
  }

  @Test
  fun `a system message given a trimming strategy stays a system message and goes first`() = runBlocking {
    val prompt = prompt(AlibabaProfileIDs.Chat.qwenMax, "test") {
      user("Hello")
      // The system message is added after the user message, yet it comes first in the result.
      message(AiChatRole.System, "Be brief.", TrimmingStrategy.Default)
    }
    assertEquals(listOf(AiChatSystemMessage("Be brief."), AiChatUserMessage("Hello")), prompt.messages)
  }

  /** Runs [f] while the region worker of the plug-in keeps the models of region [regionId]. */
  private fun <T> inRegion(regionId: String, f: suspend () -> T): T = runBlocking {
    // Entity IDs present before the test; those added later are deleted in the finally block.
    val before = DB.current.describeAll().keys
    val host = PluginHost()
    // The region is set before the plug-in is loaded so that the worker starts with it.
    RegionSettings.local.setRegionId(regionId)
    try {
      host.load(ModelPlugin())
      // f runs only after the worker has stored its entity, or the test fails after 20 s.
      withTimeout(20_000) { waitForNotNull { ModelHolderEntity.singleOrNull() } }
      f()
    }
    finally {
      // Restores the global region for later tests, even if f fails.
      RegionSettings.local.setRegionId(Regions.global.externalId)
      host.stop()
      change { (DB.current.describeAll().keys - before).forEach { eid -> DB.current.entity(eid)?.let { delete(it) } } }
    }
  }

  private class ModelPlugin : Plugin<Unit> {
    companion object : Plugin.Key<Unit>

    override val key: Plugin.Key<Unit> = ModelPlugin

    override fun ContributionScope.load(pluginScope: PluginScope) {
      registerModelHolder()
    }
  }

  @Test
  fun `explaining code over the budget sends the whole selection between its tags and cuts the code around it`() = inRegion(Regions.china.externalId) {
    val before = "fun before() {}\n" + words(30000)
    val selection = "fun selected() = 42"
    // Roughly 30000 words on each side push the code over the budget. The selection sits right
    // after before, so its offsets are before.length and before.length plus selection.length.
    val code = before + selection + words(30000)
    val command = explainCodeChatCommand(code, "kotlin", "A.kt", before.length, before.length + selection.length)
    val text = (assertIs<AiChatCommand.SendPrompt>(command).prompt.messages.last() as AiChatUserMessage).content
    assertTrue("<begin of code to explain>\n$selection\n<end of code to explain>" in text)
    // The result is shorter than the code and lacks its first line, so code far from the selection
    // was cut while the selection stayed whole.
    assertTrue(text.length < code.length && "fun before()" !in text)
  }

  @Test
  fun `the global region gets the OpenAI models, China qwen, and selecting a model changes the chat model only`() {
    inRegion(Regions.global.externalId) {
      // In the global region, the action model and the cheap model are different IDs.
      assertEquals(listOf(OpenAIProfileIDs.Chat.GPT4o, OpenAIProfileIDs.Chat.GPT4oMini), listOf(actionModelId, cheapActionModelId))
    }
    inRegion(Regions.china.externalId) {
      // In the China region, both IDs are the same model.
      assertEquals(listOf(AlibabaProfileIDs.Chat.qwenMax, AlibabaProfileIDs.Chat.qwenMax), listOf(actionModelId, cheapActionModelId))
      selectActionModel(OpenAIProfileIDs.Chat.GPT4o)
      try {
        assertEquals(OpenAIProfileIDs.Chat.GPT4o, chatActionModelId)
        // Selecting a model changes chatActionModelId, while actionModelId keeps the region's
        // model.
        assertEquals(AlibabaProfileIDs.Chat.qwenMax, actionModelId)
      }
      finally {
        // Resets the local setting to None so later tests see the region's choice again.
        changeLocal(ModelSettings.actionModelId, ModelSettingsEntry.None)
      }
    }
  }
}
