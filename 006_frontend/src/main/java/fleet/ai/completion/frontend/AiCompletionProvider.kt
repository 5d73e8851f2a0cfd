package fleet.ai.completion.frontend

import andel.text.TextRange

import fleet.ai.completion.frontend.AiCompletionReports.CompletionProvider
import fleet.ai.completion.frontend.MLCompletionReports.CompletionOutcome
import fleet.ai.frontend.reporting.AiPromptReports
import fleet.common.logVararg
import fleet.common.settings.SettingsKey
import fleet.common.settings.SettingsLocation
import fleet.dock.connectors.fus.FieldValue
import fleet.frontend.actions.ActionsReports
import fleet.frontend.settings.queryFrontendSettings
import fleet.kernel.plugins.ContributionScope
import fleet.util.enumSetOf

/**
 * The factory runs once, when the entity is created.
 */
fun ContributionScope.aiCompletion(aiCompletionProviderFactory: () -> AiCompletionProvider) = new(AiCompletionProviderEntity) {
  it[AiCompletionProviderEntity.ProviderAttr] = aiCompletionProviderFactory()
}

/**
 * Ranges of the parts after all of them are inserted. Each offset refers to the text before
 * insertion, so the lengths of earlier parts are added. For example, parts (2, "ab") and (5, "c")
 * give 2..4 and 7..8.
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

fun reportEmptyCompletion(context: AICompletionContext,
                          provider: CompletionProvider,
                          languageId: String?,
                          request: String?,
                          rawCompletion: String?) {
  // An empty string is not a valid raw completion. Null means there was no response, and any other
  // text means a response that was not shown.
  assert(rawCompletion != "")
  MLCompletionReports.reportMLData(if (rawCompletion == null) CompletionOutcome.EmptyResponse else CompletionOutcome.CompletionNotShown,
                                   provider,
                                   context)
  AiCompletionReports.emptyCompletionEvent.logVararg(FieldValue(AiCompletionReports.providerField, provider),
                                                     FieldValue(ActionsReports.FieldsDescriptor.languageIdField, languageId),
                                                     FieldValue(AiPromptReports.requestField, request),
                                                     FieldValue(AiPromptReports.responseField, rawCompletion))
}

/**
 * Stored only in the local location, and EnabledConditionally when unset.
 */
internal fun availabilitySetting(providerName: String) = SettingsKey(
  name = "aiCompletion.$providerName.availability",
  default = AiCompletionProviderAvailability.EnabledConditionally,
  valueType = AiCompletionProviderAvailability.serializer(),
  true,
  locations = enumSetOf(SettingsLocation.LOCAL)
)

fun applicableWithSetting(key: SettingsKey<AiCompletionProviderAvailability>, condition: () -> Boolean): Boolean =
  when (queryFrontendSettings(key)) {
    AiCompletionProviderAvailability.Enabled -> true
    AiCompletionProviderAvailability.EnabledConditionally -> condition()
    AiCompletionProviderAvailability.Disabled -> false
  }
