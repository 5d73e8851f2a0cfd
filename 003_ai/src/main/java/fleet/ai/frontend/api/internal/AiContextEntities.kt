/*
 * Builds the context text for an AI chat and registers per-entity-type factories for context
 * entries. collectContext runs every entry's context() at the same time, then walks the results in
 * entry order and keeps a running token total against a budget. contextEntryRenderer and
 * contextEntryNavigator each store a factory lambda on a new entity, keyed by entity type. Each
 * lambda casts the generic entry back to T, so it must only be called with an entity of the type
 * it was registered for.
 */
package fleet.ai.frontend.api.internal

import com.jetbrains.rhizomedb.EntityType
import com.jetbrains.rhizomedb.entity
import fleet.ai.cloud.common.llm.getContextSize
import fleet.ai.common.obtainBaseTokenCounter
import fleet.ai.common.prompts.actionModelId
import fleet.kernel.plugins.ContributionPoint
import fleet.kernel.plugins.ContributionScope
import fleet.kernel.plugins.PluginScope
import fleet.navigation.common.api.ViewLocation
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.withTimeoutOrNull

/**
 * Collects the contexts of all entries in parallel, each bounded by [timeoutMs], and joins them into one text.
 * Entries that would exceed half of the action model's context size are replaced by a truncation note.
 */
suspend fun AiChatContextEntity.collectContext(timeoutMs: Long = 5000): String = coroutineScope {
  val contexts = contextEntries.map { entry ->
    async {
      // A timed-out entry yields null here rather than cancelling the whole scope, so the other
      // entries still deliver their text.
      val context = withTimeoutOrNull(timeoutMs) { entry.context() }
      entry to context
    }
  }.awaitAll()
  val tokenizer = obtainBaseTokenCounter()
  // The budget is shared by all entries together: for example, a 16000-token model leaves 8000
  // tokens.
  val maxTokens = getContextSize(actionModelId) / 2
  buildString {
    appendLine(">>>> Context start")
    // A rejected entry adds nothing to the total, so later, smaller entries can still fit: with a
    // budget of 1000 and entries of 600, 500 and 300 tokens, the second is truncated and the third
    // brings the total to 900.
    contexts.fold(0) { collectedTokens, (entry, context) ->
      appendLine()
      appendLine("--------------------------")
      val presentation = entry.presentationName()
      appendLine(">>>> Start context for $presentation")
      // A null context counts as zero tokens, so its timeout note is written whenever the total is
      // still within budget.
      val entryTokens = tokenizer.count(context ?: "")
      val newContextTokens = if (collectedTokens + entryTokens <= maxTokens) {
        appendLine(context ?: "Context of $presentation was not collected due to timeout)")
        collectedTokens + entryTokens
      }
      else {
        appendLine("Context truncated due to max tokens limit")
        collectedTokens
      }
      appendLine("<<<< End context for $presentation")
      newContextTokens
    }
    appendLine()
    appendLine("--------------------------")
    appendLine()
    appendLine("<<<< Context end")
  }
}

/**
 * Simply checks if context entry is pinned
 */
val AiContextEntryEntity.isPinned: Boolean
  get() = entity(PinnedAiContextEntryEntity.OriginalEntryAttr, this) != null

@ContributionPoint
fun <T : AiContextEntryEntity> ContributionScope.contextEntryRenderer(
  entityType: EntityType<out T>,
  factory: PluginScope.(T) -> AiContextEntry,
) {
  new(ContextEntryFactoryEntity) {
    it[ContextEntryFactoryEntity.EntityTypeAttr] = entityType
    // The stored lambda accepts the base entry type; the unchecked cast to T holds only when it is
    // called with an entity of the registered type.
    it[ContextEntryFactoryEntity.FactoryAttr] = { entryEntity: AiContextEntryEntity ->
      @Suppress("UNCHECKED_CAST")
      factory(contributorScope, entryEntity as T)
    }
  }
}

@ContributionPoint
fun <T : AiContextEntryEntity> ContributionScope.contextEntryNavigator(
  entityType: EntityType<out T>,
  factory: PluginScope.(T) -> ViewLocation<*>?,
) {
  new(ContextEntryViewLocationFactoryEntity) {
    it[ContextEntryViewLocationFactoryEntity.EntityTypeAttr] = entityType
    // This follows the renderer pattern; here the factory may return null when an entry has no
    // view location.
    it[ContextEntryViewLocationFactoryEntity.FactoryAttr] = { entryEntity: AiContextEntryEntity ->
      @Suppress("UNCHECKED_CAST")
      factory(contributorScope, entryEntity as T)
    }
  }
}
