/*
 * Works out which LLM profile ids the AI actions use. A user setting wins first, then a singleton
 * ModelHolderEntity chosen by region, then fixed defaults. registerModelHolder starts several
 * workers. One rewrites the holder whenever the selected region changes. Another fills the
 * holder's available-models map from the cloud profile list once a cloud configuration appears. A
 * third logs changes, and the two model settings are also registered. The available-models worker
 * waits until the holder exists, so it depends on the region worker creating it first.
 */
package fleet.ai.common.prompts

import ai.grazie.model.llm.profile.LLMProfileID
import ai.grazie.model.llm.profile.AlibabaProfileIDs
import ai.grazie.model.llm.profile.OpenAIProfileIDs
import ai.grazie.utils.attributes.Attributes

import com.jetbrains.rhizomedb.EntityBuilder

import fleet.ai.frontend.api.cloud.withGrazieClient
import fleet.ai.frontend.api.cloud.obtainGrazieCloudConfiguration
import fleet.ai.frontend.api.valueOrNull
import fleet.ai.frontend.settings.AiFeature
import fleet.common.region.regionSettings
import fleet.common.settings.changeLocal
import fleet.dock.connectors.region.Regions
import fleet.frontend.settings.queryFrontendSettings
import fleet.frontend.settings.settings
import fleet.kernel.change
import fleet.kernel.plugins.ContributionScope
import fleet.kernel.plugins.worker
import fleet.kernel.rete.collectLatest
import fleet.kernel.rete.query
import fleet.kernel.waitForNotNull

import kotlinx.coroutines.currentCoroutineContext
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.launch

const val actionsCoefficientOverSelection = 0.6
const val actionsCoefficientUnderSelection = 0.4

/**
 * These getters recompute on every read rather than caching, so they reflect the current setting
 * and holder state.
 */
val actionModelId: LLMProfileID get() = obtainGeneralActionModel()
val chatActionModelId: LLMProfileID get() = obtainChatActionModelId()
val cheapActionModelId: LLMProfileID get() = obtainCheapActionModelId()

private fun obtainChatActionModelId(): LLMProfileID {
  val modelEntry = queryFrontendSettings(ModelSettings.actionModelId)
  // Only an explicit Some setting overrides. Any other entry falls back to the general action
  // model, not to a chat-specific default.
  return if (modelEntry is ModelSettingsEntry.Some) modelEntry.id else obtainGeneralActionModel()
}

private fun obtainGeneralActionModel(): LLMProfileID =
  ModelHolderEntity.singleOrNull()?.actionModelId ?: defaultActionModelId

private fun obtainCheapActionModelId(): LLMProfileID {
  val modelEntry = queryFrontendSettings(ModelSettings.cheapActionModelId)
  // The order of precedence is: a Some setting, then the holder's cheap id, then GPT4oMini.
  return if (modelEntry is ModelSettingsEntry.Some) modelEntry.id else ModelHolderEntity.singleOrNull()?.cheapActionModelId ?: defaultCheapActionModelId
}

val defaultActionModelId: LLMProfileID get() = OpenAIProfileIDs.Chat.GPT4o
val defaultCheapActionModelId: LLMProfileID get() = OpenAIProfileIDs.Chat.GPT4oMini

fun ContributionScope.registerModelHolder() {
  registerModelHolderWorker()
  registerModelLoggingWorker()
  registerModelSettings()
  registerAvailableModelsUpdater()
}

private fun ContributionScope.registerModelHolderWorker() {
  worker {
    val selectedRegion = currentCoroutineContext().regionSettings.selectedRegionId.map(Regions::fromExternalId)
    // collectLatest drops work for an older region as soon as a newer one arrives.
    selectedRegion.collectLatest { region ->
      change {
        val model = ModelHolderEntity.singleOrNull()
        val build = EntityBuilder<ModelHolderEntity> { builder ->
          val (actionModel, cheapModel) = when (region) {
            // The China region uses qwenMax for both the regular and the cheap role.
            Regions.china -> AlibabaProfileIDs.Chat.qwenMax to AlibabaProfileIDs.Chat.qwenMax
            else -> OpenAIProfileIDs.Chat.GPT4o to OpenAIProfileIDs.Chat.GPT4oMini
          }
          builder.set(ModelHolderEntity.ActionModelId, actionModel)
          builder.set(ModelHolderEntity.CheapActionModelId, cheapModel)
          // keep models already fetched from the cloud across region changes
          builder.set(ModelHolderEntity.AvailableModelsId, model?.availableModels ?: emptyMap())
        }
        // The holder is created once and updated after that, which keeps singleOrNull meaningful.
        if (model == null) {
          new(ModelHolderEntity, build)
        }
        else {
          update(model, build)
        }
      }
    }
  }
}

/**
 * Keeps only the attributes the profile's chat definition declares as parameters. For example,
 * attrs {a, b} with parameters {a} yields {a}. If the profile is unknown or has no parameters,
 * every attribute passes through.
 */
fun ChatActionModelAttributes(id: LLMProfileID, attrs: Map<Attributes.Key, Attributes.Value>): Attributes {
  val profile = ModelHolderEntity.singleOrNull()?.availableModels?.get(id)
  val parameters = profile?.chatDefinition?.parameters
  return if (parameters != null)
    Attributes(attrs.filterKeys { it in parameters })
  else
    Attributes(attrs)
}

// null when model selection is disabled or there is nothing to choose from
fun availableModels(): List<LLMModel>? {
  if (!AiFeature.Chat.modelSelection.isEnabled()) return null
  val availableModels = ModelHolderEntity.singleOrNull()?.availableModels ?: return null
  // Cloud ids with no matching LLMModel entry are dropped. A list with fewer than two models
  // becomes null because there is nothing to choose.
  val models = availableModels.keys.mapNotNull { attr -> LLMModel.entries.find { it.id == attr } }
  return models.sortedBy { it.type }.takeIf { it.size > 1 }
}

private fun ContributionScope.registerAvailableModelsUpdater() {
  worker {
    // This suspends until the cloud configuration yields a value.
    val configuration = waitForNotNull { obtainGrazieCloudConfiguration().valueOrNull() }
    val supportedModels = LLMModel.entries.map { it.id }
    withGrazieClient(configuration) { client ->
      val profiles = client.llm().profilesV3().associateBy { it.id }.filterKeys { key -> key in supportedModels }
      // The holder is created by the region worker, so this waits until that worker has run.
      val exitingHolder = waitForNotNull { ModelHolderEntity.singleOrNull() }
      change { update(exitingHolder) { it.set(ModelHolderEntity.AvailableModelsId, profiles) } }
    }
  }
}

private fun ContributionScope.registerModelLoggingWorker() {
  worker {
    // Separate coroutines let both flows be collected at the same time, since collectLatest never
    // returns on its own.
    launch {
      query { actionModelId }.collectLatest { modelId -> ModelLoggingWorker.logger.debug { "Current action model id changed to: $modelId" } }
    }
    launch {
      query { cheapActionModelId }.collectLatest { modelId -> ModelLoggingWorker.logger.debug { "Current cheap action model id changed to: $modelId" } }
    }
  }
}

suspend fun selectActionModel(llmProfileID: LLMProfileID) {
  // This only writes the local setting that chatActionModelId reads. The cheap model is left
  // untouched.
  changeLocal(ModelSettings.actionModelId, ModelSettingsEntry.Some(llmProfileID))
}

private fun ContributionScope.registerModelSettings() {
  settings {
    setting(ModelSettings.actionModelId)
    setting(ModelSettings.cheapActionModelId)
  }
}
