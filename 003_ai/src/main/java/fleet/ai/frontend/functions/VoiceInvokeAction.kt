/*
 * Publishes the registered actions as a JSON schema for an assistant and runs one action by id.
 * getVoiceActionSchema lists every action with its documentation and the required context keys
 * that reqMap1 labels. invokeActionImpl finds the action and collects context from the last
 * focused window on the main dispatcher. It then adds any typed text, checks the action's
 * requirements and performs the action. Every outcome, including a timeout, comes back as a plain
 * string.
 */
package fleet.ai.frontend.functions

import com.jetbrains.rhizomedb.entities
import com.jetbrains.rhizomedb.entity
import fleet.frontend.actions.ActionEntity
import fleet.frontend.actions.FleetDataKeys
import fleet.frontend.actions.allActions
import fleet.frontend.layout.actionContextCollector
import fleet.frontend.layout.lastFocusedWindow
import fleet.schema.common.impl.SchemaDocumentationEntity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlinx.coroutines.withTimeoutOrNull
import kotlinx.serialization.Serializable
import kotlinx.serialization.encodeToString
import kotlinx.serialization.json.Json
import elnovia.model.ActionId
import elnovia.model.CommonDataKeys
import elnovia.model.DerivedDataKey
import elnovia.model.FocusDataKey
import elnovia.model.components.editor.EditorDataKeys
import elnovia.model.performActionAndWait

internal fun getVoiceActionSchema(): String {
  // requiredContext maps each requirement identifier to its human-readable label.
  @Serializable
  data class ActionSchemaEntry(
    val actionId: String,
    val description: String?,
    val requiredContext: Map<String, String>
  )

  val actions = allActions()
  val unlabeledContexts = reqMap1()
  val json = actions.map {
    /**
     * Documentation is found under the key "actions|<id>"; a missing entry, or more than one,
     * leaves the description null.
     */
    val docs = entities(SchemaDocumentationEntity.KeyAttr, "actions|${it.identifier.id}").singleOrNull()?.documentation?.getOrNull()?.toString()
    ActionSchemaEntry(
      actionId = it.identifier.id,
      description = docs,
      // only requirements with a known description are listed
      requiredContext = it.requirements
        .map { req -> req.identifier to unlabeledContexts[req] }
        .filter { it.second != null }
        .associate { it.first to it.second!! })
  }
  return Json.encodeToString(json)
}

internal suspend fun invokeActionImpl(
  actionId: String,
  typedText: String?
): String {
  // Lookup and execution are limited to 15 seconds; on timeout the fallback message at the end is
  // returned.
  return withTimeoutOrNull(15_000L) {
    val action = entity(ActionEntity.identifierAttr, ActionId(actionId))
    if (action == null) {
      "No action with such id exists"
    }
    else {
      // The return@withContext exits return their strings as the result of this block.
      withContext(Dispatchers.Main) {
        val actionContext = lastFocusedWindow().actionContextCollector?.collectActionContext(defaultContext = true)
          ?: return@withContext "Focus node was not initialized"

        // Typed text overrides or adds CommonDataKeys.typedText only when given; otherwise the
        // collected context is used unchanged.
        val actionContextUpdated =
          if (typedText != null) { actionContext.put(CommonDataKeys.typedText, typedText) }
          else {
            actionContext
          }

        // A requirement counts as missing when the context yields null for it.
        val missingContext = action.action.requirements.filter { actionContextUpdated[it] == null }

        if (missingContext.isNotEmpty()) {
          return@withContext "Missing required context: " + missingContext.joinToString { smartIdentifier(it) }
        }

        performActionAndWait(actionContextUpdated, action.action)

        "Success. New UI state and context: ${printContextImpl()}"
      }
    }
  } ?: "The service failed to find the action."
}

/**
 * Keys absent from this map are left out of the schema's requiredContext.
 */
fun reqMap1(): Map<FocusDataKey<*, *>, String> = mapOf(
  FleetDataKeys.files to "File under cursor or selected files",
  FleetDataKeys.tabEntity to "Currently opened tab",
  FleetDataKeys.lastEditorEntity to "Last focused editor",
  CommonDataKeys.typedText to "Text to type",
  EditorDataKeys.editorModel to "Currently focused editor model",
  EditorDataKeys.originOffset to "Origin character offset",
  EditorDataKeys.targetOffset to "Target character offset",
)

/**
 * Derived keys are reported by class name, all others by their identifier.
 */
private fun smartIdentifier(it: FocusDataKey<*, *>) =
  if (it is DerivedDataKey<*>) "Derived key \"${it::class.simpleName}\"" else it.identifier
