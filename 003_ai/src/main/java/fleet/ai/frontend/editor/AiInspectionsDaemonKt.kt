/*
 * Keeps AiInspectionsRuleEntity rows in sync with two kinds of config document and registers the
 * AI inspections daemon service. One worker re-parses each AiInspectionsConfigEntity document
 * whenever its text changes, reads its "inspections" array and replaces the stored rules. The
 * other stores each AiCursorrulesConfigEntity document's whole text under the fixed id
 * ".cursorrules", which the inspections sync never deletes. Helpers find the innermost symbol at
 * an offset, turn markup intervals into daemon highlights numbered from a shared counter, and pull
 * the first code snippet out of a streamed LLM reply.
 */
package fleet.ai.frontend.editor

import ai.grazie.api.gateway.client.SuspendableAPIGatewayClient

import andel.intervals.Interval
import andel.text.charSequence

import com.jetbrains.rhizomedb.ChangeScope

import fleet.ai.common.Prompt
import fleet.ai.frontend.api.internal.AiStreamEvent
import fleet.ai.frontend.api.internal.callLLMWithFunctions
import fleet.ai.frontend.patcher.IntermediateChunk
import fleet.ai.frontend.patcher.buildIntermediateChunks
import fleet.ai.inspections.common.AiCursorrulesConfigEntity
import fleet.ai.inspections.common.AiInspectionsConfigEntity
import fleet.api.ProjectRootsHookApi
import fleet.api.topology.fqn
import fleet.common.run.impl.config.readFleetJsonRunConfiguration
import fleet.common.topology.register
import fleet.frontend.code.daemon.DaemonMarkupData
import fleet.frontend.lang.SymbolTree
import fleet.frontend.topology.frontendServices
import fleet.kernel.change
import fleet.kernel.plugins.ContributionScope
import fleet.kernel.plugins.PluginScope
import fleet.kernel.plugins.worker
import fleet.kernel.rete.collectLatest
import fleet.kernel.rete.each
import fleet.kernel.rete.launchOnEach
import fleet.kernel.rete.query
import fleet.multiplatform.shims.AtomicRef
import fleet.protocol.code.daemon.DaemonApi
import fleet.util.CancellationToken
import fleet.util.cancellationToken
import fleet.util.incrementAndGet

import kotlinx.coroutines.flow.filterIsInstance
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.toList
import kotlinx.coroutines.job
import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.jsonPrimitive

/**
 * Shared across all conversions, so each highlight markup made in this process gets a distinct id.
 */
internal val idCounter: AtomicRef<Long> = AtomicRef(0L)

/**
 * The DaemonApi registration is also handed to the project-roots hook, and the two workers run the
 * config sync loops for the plugin's lifetime.
 */
fun ContributionScope.registerAiInspectionsDaemon(pluginScope: PluginScope) {
  frontendServices("AiInspectionsDaemon") {
    val scope = pluginScope
    val apis = mapOf(
      DaemonApi.fqn to register(
        DaemonApi,
        AiInspectionsDaemonApi(scope)
      ),
    )
    register(
      ProjectRootsHookApi,
      AiDaemonProjectRootsHookApi(
        apis = apis
      )
    )
  }
  worker(::updateAiInspectionsOnChange)
  worker(::updateAiCursorrulesOnChange)
}

/**
 * A null offset gives null, and so does a ranged node whose range lacks the offset. A ranged node
 * that contains it returns its deepest matching child, or itself if no child matches. A rangeless
 * node only searches its children.
 */
fun SymbolTree.findLeaf(offset: Long?): SymbolTree? {
  if (offset == null) return null
  return if (range != null) {
    val range = range!!
    if (range.contains(offset)) {
      findLeaf(offset, children) ?: this
    } else null
  }
  else {
    findLeaf(offset, children)
  }
}

/**
 * Children are scanned in order, and the first subtree that holds the offset wins. Otherwise an
 * offset in the gap before a child maps to that following child. Example: children ending at 10
 * and starting at 15 with offset 12 give the second child. Offsets before the first child or after
 * the last give null.
 */
private fun findLeaf(offset: Long, symbols: List<SymbolTree>): SymbolTree? {
  var previousChild: SymbolTree? = null
  for (child in symbols) {
    val leaf = child.findLeaf(offset)
    if (leaf != null) {
      return leaf
    }
    if (previousChild != null) {
      val leftRange = previousChild.range
      val childRange = child.range
      if (leftRange != null && childRange != null) {
        val end = leftRange.end
        // offset lies in the gap between the previous child and this one
        if (offset < childRange.start && end <= offset) {
          return child
        }
      }
    }
    previousChild = child
  }
  return null
}

internal fun Interval<Long, DaemonMarkupData>.toDaemonApiMarkup(): DaemonApi.Highlight.Markup {
  // Every call takes a new id, so converting the same interval twice yields two different markups.
  // Offsets are narrowed to Int.
  val id = idCounter.incrementAndGet()
  return DaemonApi.Highlight.Markup(
    id = id,
    startOffset = from.toInt(),
    endOffset = to.toInt(),
    severity = data.severity,
    attrKey = data.textAttributeKey,
    hover = data.tooltip
  )
}

/**
 * The streamed message fragments are joined in order. The first code snippet's content is
 * returned, or the whole reply if it has none.
 */
internal suspend fun collectSnippetContent(client: SuspendableAPIGatewayClient, prompt: Prompt): String {
  val messages = callLLMWithFunctions(
    client = client,
    prompt = prompt,
    sessionId = null,
    reporter = null
  )
    .filterIsInstance<AiStreamEvent.AiMessage>()
    .map { it.message }
    .toList()

  val content = messages.joinToString("")
  return buildIntermediateChunks(content)
    .filterIsInstance<IntermediateChunk.CodeSnippet>()
    .firstOrNull()?.content ?: content
}

private suspend fun updateAiInspectionsOnChange() {
  launchOnEach(each(AiInspectionsConfigEntity)) {
    val query = query {
      it.document.text
    }
    // collectLatest cancels an unfinished parse when the text changes again, and the token tied to
    // that job lets the parser stop early.
    collectLatest(query) { text ->
      val fleetConfig = parseAiInspectionsConfig(
        content = text.view().charSequence(),
        cancellationToken = cancellationToken(coroutineContext.job)
      )
      change {
        commitAiInspectionConfig(fleetConfig)
      }
    }
  }
}

private suspend fun updateAiCursorrulesOnChange() {
  launchOnEach(each(AiCursorrulesConfigEntity)) {
    val query = query {
      it.document.text
    }
    collectLatest(query) { text ->
      change {
        commitAiCursorrulesConfig(text.toString())
      }
    }
  }
}

/**
 * All existing ".cursorrules" rows are deleted first, so exactly one remains after the upsert.
 */
private fun ChangeScope.commitAiCursorrulesConfig(cursorrules: String) {
  val cursorrulesId = ".cursorrules"
  AiInspectionsRuleEntity.all()
    .filter { it.inspectionId == cursorrulesId }
    .forEach {
      delete(it)
    }
  upsert(
    entityType = AiInspectionsRuleEntity,
    attribute = AiInspectionsRuleEntity.inspectionIdAttr,
    key = cursorrulesId
  ) {
    it[AiInspectionsRuleEntity.ruleAttr] = cursorrules
  }
}

private fun ChangeScope.commitAiInspectionConfig(items: List<JsonObject>) {
  // Ids come from every item, including those with no "rule". A stored rule whose id appears only
  // on such an item is kept unchanged rather than deleted.
  val newIds = items.mapNotNull { it["id"]?.jsonPrimitive?.content }.toSet()
  for (rule in AiInspectionsRuleEntity.all()) {
    if (rule.inspectionId !in newIds && rule.inspectionId != ".cursorrules") { // cursorrules will be persisted on its own
      delete(rule)
    }
  }

  for (item in items) {
    // Items with a missing or blank id, or with no "rule", are skipped.
    val ruleId = item["id"]?.jsonPrimitive?.content?.takeIf { it.isNotBlank() } ?: continue
    val rule = item["rule"]?.jsonPrimitive?.content ?: continue
    upsert(
      entityType = AiInspectionsRuleEntity,
      attribute = AiInspectionsRuleEntity.inspectionIdAttr,
      key = ruleId
    ) {
      it[AiInspectionsRuleEntity.ruleAttr] = rule
    }
  }
}

/**
 * An unreadable config yields an empty list, which makes the commit delete every rule except
 * ".cursorrules".
 */
private fun parseAiInspectionsConfig(content: CharSequence, cancellationToken: CancellationToken): List<JsonObject> {
  val fleetConfig = readFleetJsonRunConfiguration(
    source = content,
    cancellationToken = cancellationToken
  ) ?: return emptyList()

  // A missing or non-array "inspections" value becomes empty, and non-object entries are dropped.
  return (fleetConfig["inspections"] as? JsonArray).orEmpty().filterIsInstance<JsonObject>()
}
