/*
 * Declares the FUS telemetry for AI completion. A funnel event lives in its own counter group,
 * while the completion and empty-response events are registered in AiPromptReports' group.
 * registerCompletionEvents must run in a contribution scope so that the strategy validator and the
 * group are in place. logCompletionStage fills the funnel event. The other two events are exposed
 * through getters and filled by reportEmptyCompletion, logCompletionAccepted and
 * logCompletionDeclined. UserRequestData carries the per-request values those calls need, from the
 * request through to the user's decision.
 */
package fleet.ai.completion.frontend

import fleet.common.fus.customValidation
import fleet.common.fus.eventLogGroup
import fleet.dock.connectors.fus.FusApiKind
import fleet.kernel.plugins.ContributionScope
import com.jetbrains.fus.reporting.schema.EnumEventField
import com.jetbrains.fus.reporting.schema.EventFields
import com.jetbrains.fus.reporting.schema.EventLogGroup
import com.jetbrains.fus.reporting.schema.FieldListDescription
import com.jetbrains.fus.reporting.schema.VarargEventId
import fleet.ai.frontend.api.internal.AiReports
import fleet.ai.frontend.reporting.AiPromptReports
import fleet.common.logVararg
import fleet.dock.connectors.fus.FieldValue
import fleet.dock.connectors.fus.registerEvent
import fleet.frontend.actions.ActionsReports

/**
 * The strategy field is validated by StrategyValidator.RULE_ID, so this rule must be registered
 * for strategy values to pass validation.
 */
fun ContributionScope.registerCompletionEvents() {
  customValidation(StrategyValidator.RULE_ID, ::StrategyValidator)

  eventLogGroup(AiCompletionReports::eventGroup, FusApiKind.Main)
}

object AiCompletionReports {
  private val EventGroup: EventLogGroup = EventLogGroup(
    "fleet.ai.completion",
    version = 5,
    type = EventLogGroup.Type.COUNTER,
    description = "Fleet AI Completion Events",
  )

  /**
   * Internal getter so that registerCompletionEvents can refer to the group while the backing
   * value stays private.
   */
  internal val eventGroup get() = EventGroup

  /**
   * The stage is logged twice, by name here and by ordinal in stage_num.
   */
  private val CompletionFunnelStageField = run {
    EnumEventField<CompletionFunnelStage>("stage",
                                          "Stage of the funnel the user is at (enum)",
                                          values = CompletionFunnelStage.values().toList(),
                                          transform = Any::toString)
  }
  /**
   * The description lists the index-to-name mapping, for example "0=REQUESTED, 1=RESPONSE_OK,
   * ...", built from the enum's current order.
   */
  private val CompletionFunnelStageNumField = run {
    EventFields.Int("stage_num",
                    "Stage of the funnel the user is at (number): ${CompletionFunnelStage.entries.mapIndexed { i, s -> "$i=${s.name}" }.joinToString()}")
  }
  private val CompletionProviderField = run {
    EnumEventField<CompletionProvider>("provider",
                                       "Provider",
                                       values = CompletionProvider.values().toList(),
                                       transform = Any::toString)
  }
  /**
   * Strategy is a free string, checked by the custom rule rather than by a fixed list of values.
   */
  private val CompletionStrategyField = run {
    EventFields.StringValidatedByCustomRule(
      "strategy",
      StrategyValidator.RULE_ID,
      "Strategy used to fill in the context")
  }
  private val CompletionTypeField = run {
    EnumEventField<CompletionType>(
      "completionType",
      "multi-line/single-line/unknown",
      CompletionType.values().toList(),
      Any::toString)
  }

  private val CompletionABBucketIdField = EventFields.Int("ab_bucket_id", "The bucket id for AB testing")
  private val CompletionABHashIdField = EventFields.Int("ab_hash_id", "The hash id for AB testing")
  /**
   * The allowed values are the ids of the ExperimentId entries; logCompletionStage passes null
   * when no experiment applies.
   */
  private val CompletionABExperimentIdField = EventFields.String("experiment_id", ExperimentId.entries.map { it.id }, "Experiment id for AB testing")

  /**
   * The order is the funnel order, and the ordinal becomes stage_num. Inserting or reordering
   * entries renumbers stages already logged, while appending keeps existing numbers.
   */
  enum class CompletionFunnelStage {
    REQUESTED,
    RESPONSE_OK,
    RESPONSE_NON_EMPTY,
    COMPLETION_NON_EMPTY,
    COMPLETION_SHOWN,
    COMPLETION_ANY_INTERACTION,
    COMPLETION_ACCEPTED,
  }

  enum class CompletionProvider {
    Grazie, ChatGPT, Google
  }

  enum class CompletionType {
    MultiLine, SingleLine, NotSpecified
  }

  /**
   * Registered on this object's own counter group, with the fields listed in
   * CompletionFunnelDescriptor.
   */
  private val CompletionFunnelEvent: VarargEventId<CompletionFunnelDescriptor> = EventGroup.registerEvent(
    "completion_funnel",
    "Event to generate a histogram with users funnel") { CompletionFunnelDescriptor }

  private object CompletionFunnelDescriptor : FieldListDescription() {
    init {
      field(CompletionProviderField)
      field(CompletionStrategyField)
      field(CompletionTypeField)
      field(ActionsReports.FieldsDescriptor.languageIdField)
      field(CompletionFunnelStageField)
      field(CompletionFunnelStageNumField)
      field(CompletionABBucketIdField)
      field(CompletionABExperimentIdField)
      field(CompletionABHashIdField)
    }
  }

  /**
   * Sets every field of the funnel descriptor; strategy, language and the A/B values may be null
   * and are passed through unchanged.
   */
  fun logCompletionStage(provider: CompletionProvider,
                         strategy: String?,
                         completionType: CompletionType,
                         language: String?,
                         stage: CompletionFunnelStage,
                         abExperimentId: ExperimentId?,
                         abBucketId: Int?,
                         abHashId: Int?,
  ) {
    CompletionFunnelEvent.logVararg(*arrayOf(
      FieldValue(CompletionProviderField, provider),
      FieldValue(CompletionStrategyField, strategy),
      FieldValue(CompletionTypeField, completionType),
      FieldValue(ActionsReports.FieldsDescriptor.languageIdField, language),
      FieldValue(CompletionFunnelStageField, stage),
      FieldValue(CompletionFunnelStageNumField, stage.ordinal),
      FieldValue(CompletionABExperimentIdField, abExperimentId?.id),
      FieldValue(CompletionABBucketIdField, abBucketId),
      FieldValue(CompletionABHashIdField, abHashId),
    ))
  }

  /**
   * Data gathered for one request. context and provider feed the ML reports, request and
   * rawResponse feed the completion events, and strategy, type, language and the A/B values match
   * the funnel parameters.
   */
  data class UserRequestData(
    val context: AICompletionContext,
    val provider: CompletionProvider,
    val strategy: String?,
    val completionType: CompletionType,
    val languageId: String?,
    val request: String?,
    val rawResponse: String?,
    val abExperimentId: ExperimentId?,
    val abBucketId: Int?,
    val abHashId: Int?,
  )

  /**
   * The provider field used by the events in AiPromptReports' group, separate from the funnel's
   * provider field and with its own description.
   */
  private val ProviderField = EnumEventField<CompletionProvider>("provider",
                                                                   "Provider type",
                                                                   CompletionProvider.values().toList(),
                                                                   Any::toString)

  val providerField: EnumEventField<CompletionProvider>
    get() = ProviderField

  /**
   * One event, registered in AiPromptReports' group, serves both accepts and declines; the
   * accepted field tells them apart.
   */
  private val CompletionEvent: VarargEventId<CompletionFieldsDescriptor> =
    AiPromptReports.eventGroup.registerEvent("ai.completion") { CompletionFieldsDescriptor }

  val completionEvent: VarargEventId<CompletionFieldsDescriptor>
    get() = CompletionEvent

  /**
   * Lists both the accept type and the decline reason; each logging call fills only one of the
   * two.
   */
  object CompletionFieldsDescriptor : FieldListDescription() {
    init {
      field(providerField)
      field(AiPromptReports.requestField)
      field(AiPromptReports.responseField)
      field(AiPromptReports.completionField)
      field(AiPromptReports.acceptedField)
      field(AiReports.CompletionAcceptTypeField)
      field(AiReports.CompletionDeclineReasonField)
    }
  }

  /**
   * Logged by reportEmptyCompletion, carrying provider, language, request and raw response.
   */
  private val EmptyCompletionEvent: VarargEventId<EmptyCompletionFieldsDescriptor> =
    AiPromptReports.eventGroup.registerEvent("ai.completion.empty.response",
                                             "No suggestions provided") { EmptyCompletionFieldsDescriptor }

  val emptyCompletionEvent: VarargEventId<EmptyCompletionFieldsDescriptor> get() = EmptyCompletionEvent

  object EmptyCompletionFieldsDescriptor : FieldListDescription() {
    init {
      field(providerField)
      field(ActionsReports.FieldsDescriptor.languageIdField)
      field(AiPromptReports.requestField)
      field(AiPromptReports.responseField)
    }
  }
}
