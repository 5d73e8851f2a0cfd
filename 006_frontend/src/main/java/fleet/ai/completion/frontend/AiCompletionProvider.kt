/*
 * Defines what an AI completion source must offer, how one is contributed into the database, and
 * the telemetry sent when a suggestion comes back empty, is accepted or is declined. aiCompletion
 * builds a provider and stores it on a new AiCompletionProviderEntity. Callers then test it with
 * applicable and call complete with a BoundedOpenMap of AiCompletionData. As the user keeps
 * typing, update may refit the suggestion. Each provider's availability is a local setting, and
 * EnabledConditionally hands the decision to a caller-supplied condition. Every reporting function
 * sends an ML outcome first and then a FUS event carrying provider, request and response fields.
 */
package fleet.ai.completion.frontend

import andel.text.TextRange

import fleet.ai.completion.frontend.AiCompletionReports.CompletionProvider
import fleet.ai.completion.frontend.MLCompletionReports.CompletionOutcome
import fleet.ai.frontend.reporting.AiPromptReports
import fleet.api.workspace.document.LanguageId
import fleet.common.logVararg
import ai.grazie.api.gateway.client.SuspendableAPIGatewayClient
import fleet.ai.completion.frontend.debug.invocation.providerSettings
import fleet.ai.frontend.api.internal.AiReports
import fleet.common.settings.SettingsKey
import fleet.common.settings.SettingsLocation
import fleet.dock.connectors.fus.FieldValue
import fleet.frontend.actions.ActionsReports
import fleet.frontend.settings.queryFrontendSettings
import fleet.kernel.plugins.ContributionScope
import fleet.util.enumSetOf
import fleet.util.openmap.BoundedOpenMap

/**
 * A source of AI completions; the applicable one with the lowest [priority] is asked first.
 */
interface AiCompletionProvider {
  val name: String
  val priority: Int

  /** Names of the context strategies the user may pick for this provider; none by default. */
  val contextStrategies: List<String> get() = emptyList()

  /** Whether the provider completes text of [language] at all. */
  fun applicableForLanguage(language: LanguageId?): Boolean

  /**
   * Checked against the per-request context; a provider can call applicableWithSetting here so
   * that its availability setting is respected.
   */
  fun applicable(dataContext: BoundedOpenMap<AiCompletionData, Any>): Boolean

  /**
   * Suspends while it talks to the gateway client; the nullable result lets a provider return
   * nothing for this request.
   */
  suspend fun complete(cloudApi: SuspendableAPIGatewayClient, dataContext: BoundedOpenMap<AiCompletionData, Any>): AiCompletionSuggestion?

  /** The suggestion fitted to the text after the user typed on, or null when it no longer fits. */
  fun update(dataContext: BoundedOpenMap<AiCompletionData, Any>, oldSuggestion: AiCompletionSuggestion): AiCompletionSuggestion? = oldSuggestion

  /** The strategy picked in the provider's debug settings, else its first one. */
  fun currentContextStrategy(): String = providerSettings?.contextSettings?.contextStrategy ?: contextStrategies.firstOrNull() ?: ""
}

/**
 * The factory runs once, when the entity is created, and its result stays on the entity under
 * ProviderAttr.
 */
fun ContributionScope.aiCompletion(aiCompletionProviderFactory: () -> AiCompletionProvider) = new(AiCompletionProviderEntity) {
  it[AiCompletionProviderEntity.ProviderAttr] = aiCompletionProviderFactory()
}

/**
 * Each part's offset is in the text before insertion, so every earlier part shifts the later ones
 * by its length. For example, parts (5,"ab") and (7,"c") yield ranges 5..7 and 9..10.
 */
val AiCompletionSuggestion.partsRanges: List<TextRange>
  get() {
    var accumulatedLength = 0
    return buildList {
      parts.forEach { (offset, part) ->
        add(TextRange(offset + accumulatedLength, offset + accumulatedLength + part.length))
        accumulatedLength += part.length
      }
    }
  }

/**
 * A null rawCompletion means no response came and is reported as EmptyResponse. A non-null one
 * means a response came but produced no suggestion to show, and is reported as CompletionNotShown.
 */
fun reportEmptyCompletion(context: AICompletionContext,
                          provider: CompletionProvider,
                          languageId: String?,
                          request: String?,
                          rawCompletion: String?) {
  // Only null or a non-empty raw completion is expected; Kotlin's assert runs only when JVM
  // assertions are enabled.
  assert(rawCompletion != "")
  MLCompletionReports.reportMLData(if (rawCompletion == null) CompletionOutcome.EmptyResponse else CompletionOutcome.CompletionNotShown,
                                   provider,
                                   context)
  // The FUS event follows the ML report; null language, request or response values are passed into
  // their fields as they are.
  AiCompletionReports.emptyCompletionEvent.logVararg(FieldValue(AiCompletionReports.providerField, provider),
                                                     FieldValue(ActionsReports.FieldsDescriptor.languageIdField, languageId),
                                                     FieldValue(AiPromptReports.requestField, request),
                                                     FieldValue(AiPromptReports.responseField, rawCompletion))
}

/**
 * One key per provider name, stored locally only, with EnabledConditionally as the default, so a
 * fresh install defers to each provider's own condition.
 */
internal fun availabilitySetting(providerName: String) = SettingsKey(
  "aiCompletion.$providerName.availability",
  AiCompletionProviderAvailability.EnabledConditionally,
  AiCompletionProviderAvailability.serializer(),
  true,
  locations = enumSetOf(SettingsLocation.LOCAL)
)

/**
 * The condition is evaluated only for EnabledConditionally. Enabled and Disabled decide without
 * it, so a costly or failing condition is never run in those states.
 */
fun applicableWithSetting(key: SettingsKey<AiCompletionProviderAvailability>, condition: () -> Boolean): Boolean =
  when (queryFrontendSettings(key)) {
    AiCompletionProviderAvailability.Enabled -> true
    AiCompletionProviderAvailability.EnabledConditionally -> condition()
    AiCompletionProviderAvailability.Disabled -> false
  }

/**
 * Logs a shown suggestion the user accepted, with its request, and its caret features.
 */
fun logCompletionAccepted(userRequestData: AiCompletionReports.UserRequestData, completion: String, acceptType: AiReports.AiCompletionAcceptType) {
  // ML outcome first, then the completion event with accepted=true and the accept type; the
  // decline reason field is left unset.
  MLCompletionReports.reportMLData(CompletionOutcome.UserAccepted, userRequestData.provider, userRequestData.context)
  AiCompletionReports.completionEvent.logVararg(FieldValue(AiCompletionReports.providerField, userRequestData.provider),
                                                FieldValue(AiPromptReports.requestField, userRequestData.request),
                                                FieldValue(AiPromptReports.responseField, userRequestData.rawResponse),
                                                FieldValue(AiPromptReports.completionField, completion),
                                                FieldValue(AiPromptReports.acceptedField, true),
                                                FieldValue(AiReports.CompletionAcceptTypeField, acceptType))
}

/**
 * Logs a shown suggestion the user declined, with its request, and its caret features.
 */
fun logCompletionDeclined(userRequestData: AiCompletionReports.UserRequestData, completion: String, declineReason: AiReports.AiCompletionDeclineReason) {
  // Mirrors logCompletionAccepted, with accepted=false and a decline reason in place of an accept
  // type.
  MLCompletionReports.reportMLData(CompletionOutcome.UserDeclined, userRequestData.provider, userRequestData.context)
  AiCompletionReports.completionEvent.logVararg(FieldValue(AiCompletionReports.providerField, userRequestData.provider),
                                                FieldValue(AiPromptReports.requestField, userRequestData.request),
                                                FieldValue(AiPromptReports.responseField, userRequestData.rawResponse),
                                                FieldValue(AiPromptReports.completionField, completion),
                                                FieldValue(AiPromptReports.acceptedField, false),
                                                FieldValue(AiReports.CompletionDeclineReasonField, declineReason))
}
