/*
 * Defines the usage-statistics schema for the AI frontend and the reporters that fill it in. There
 * are two counter event groups. In the general group, each row records which feature it came from.
 * In the features group, each feature has its own event, and each row records an event type. One
 * AiReporter subclass or object exists per feature, holding its feature type, optional per-feature
 * event, chat source and language id. Its log methods write one general row and, when a
 * per-feature event is set, a matching row there with the same id, source, language and anonymized
 * sizes. Project logs its own events directly, and registerFileTypesReporting registers both
 * groups with a contribution scope.
 */
package fleet.ai.frontend.api.internal

import com.jetbrains.fus.reporting.schema.BooleanEventField
import com.jetbrains.fus.reporting.schema.EnumEventField
import com.jetbrains.fus.reporting.schema.EventFields
import com.jetbrains.fus.reporting.schema.EventId
import com.jetbrains.fus.reporting.schema.EventId1
import com.jetbrains.fus.reporting.schema.EventId2
import com.jetbrains.fus.reporting.schema.EventId3
import com.jetbrains.fus.reporting.schema.EventLogGroup
import com.jetbrains.fus.reporting.schema.FieldListDescription
import com.jetbrains.fus.reporting.schema.IntEventField
import com.jetbrains.fus.reporting.schema.LongEventField
import com.jetbrains.fus.reporting.schema.StringEventField
import com.jetbrains.fus.reporting.schema.VarargEventId
import fleet.ai.frontend.editor.PasteConvertLanguage
import fleet.common.logVararg
import fleet.dock.connectors.fus.FieldValue
import fleet.dock.connectors.fus.registerEvent
import fleet.frontend.actions.ActionsReports.FieldsDescriptor
import fleet.frontend.actions.ActionsReports.FieldsDescriptor.languageIdField
import fleet.frontend.ai.AiProjectEntryPointAction
import fleet.frontend.fus.anonymize2
import fleet.navigation.frontend.api.AiChatSource
import fleet.util.UID
import fleet.ai.frontend.functions.ChatContextRetrievalTool
import fleet.ai.frontend.functions.ChatWithAccessRunGitCommandTool
import fleet.ai.frontend.functions.ChatWithAccessTerminalCommandTool
import fleet.ai.frontend.functions.VoiceGetCurrentCodeTool
import fleet.common.fus.eventLogGroup
import fleet.dock.connectors.fus.FusApiKind
import fleet.kernel.plugins.ContributionScope

/**
 * Fields, events and reporters are members of one object, so they initialize top to bottom. Fields
 * are declared before the events and descriptors that read them. FUNCTIONS_TO_REPORT is a
 * top-level value outside the object and is read by AiFunctionNameField during this
 * initialization.
 */
object AiReports {
  /**
   * General group: its events carry FeatureField, so one event id records the same action for
   * every feature.
   */
  internal val AiEventGroup: EventLogGroup = EventLogGroup("fleet.ai", 25, EventLogGroup.Type.COUNTER, "Fleet AI Events")

  /**
   * Per-feature group: each feature has its own event, and rows inside it are told apart by
   * EventTypeField. AiReporter writes here in addition to AiEventGroup whenever a reporter has a
   * featureEvent.
   */
  internal val AiFeaturesEventGroup: EventLogGroup = EventLogGroup("fleet.ai.features", 12, EventLogGroup.Type.COUNTER, "Fleet AI Features")

  /**
   * Chat or session id, logged through an anonymized id field. Reporters pass UID.id, or null
   * where the chatId argument is nullable.
   */
  private val ChatIdField: StringEventField = EventFields.AnonymizedId("id", "chat id")

  private val ChatSourceField: EnumEventField<AiChatSource> =
    EventFields.Enum<AiChatSource>(
      "source",
      "source from where chat was opened",
    )

  private val FeatureField: EnumEventField<AiFeatureType> =
    EventFields.Enum<AiFeatureType>(
      "feature",
      "feature from where event happened",
    )

  /**
   * Written into the per-feature events in place of FeatureField, since those event ids already
   * name the feature.
   */
  private val EventTypeField: EnumEventField<AiEventType> =
    EventFields.Enum<AiEventType>(
      "event_type",
      "event type that happened during feature lifetime",
    )

  /**
   * Public, unlike most fields here; logCompletionDecline is the only writer of it in this object.
   */
  val CompletionDeclineReasonField: EnumEventField<AiCompletionDeclineReason> =
    EventFields.Enum<AiCompletionDeclineReason>(
      "decline_reason",
      "ai completion decline reason",
    )

  val CompletionAcceptTypeField: EnumEventField<AiCompletionAcceptType> =
    EventFields.Enum<AiCompletionAcceptType>(
      "accept_type",
      "ai completion accept type",
    )

  /**
   * Shares the key accept_type with CompletionAcceptTypeField but takes AiTestGenerationAcceptType
   * values; logTestGenerationAccept writes it into AcceptEvent.
   */
  private val TestGenerationAcceptTypeField: EnumEventField<AiTestGenerationAcceptType> =
    EventFields.Enum<AiTestGenerationAcceptType>(
      "accept_type",
      "ai test generation accept type",
    )

  private val IsDocumentationRef: BooleanEventField =
    EventFields.Boolean("is_documentation", "true if link is documentation reference received from QA service")

  /**
   * Its allowed values are the names listed in FUNCTIONS_TO_REPORT.
   */
  private val AiFunctionNameField: StringEventField =
    EventFields.String("ai_function_name", FUNCTIONS_TO_REPORT, "name of ai function")

  /**
   * Allowed values come from each PasteConvertLanguage entry's predictionName; AiCodeConversion
   * lowercases the languages before writing them here.
   */
  private val LanguageFrom: StringEventField =
    EventFields.String("language_from", PasteConvertLanguage.entries.map { it.predictionName }, "snippet's current language")

  private val LanguageTo: StringEventField =
    EventFields.String("language_to", PasteConvertLanguage.entries.map { it.predictionName }, "snippet's new language")


  /**
   * Token counts pass through anonymize2 before being logged in this field.
   */
  private val TokenSizeField: IntEventField =
    EventFields.Int("tokens_size", "size of input/output in tokens")

  /**
   * Milliseconds as Long; inside Project this name is shadowed by an Int field in seconds.
   */
  private val DurationField: LongEventField =
    EventFields.Long("duration_ms", "duration in milliseconds")

  /**
   * The general events below share one descriptor per field shape, so a single event id serves
   * every feature; each descriptor lists the fields that event accepts.
   */
  private val NewEvent: VarargEventId<AiChatEventDescriptor> =
    AiEventGroup.registerEvent("open_feature", "open new representation of AI feature") { AiChatEventDescriptor }

  private val CloseEvent: VarargEventId<AiEventDescriptor> =
    AiEventGroup.registerEvent("close_feature", "close AI feature before generation") { AiEventDescriptor }

  private val PromptSentEvent: VarargEventId<AiPromptSentEventDescriptor> =
    AiEventGroup.registerEvent("prompt_sent", "sent prompt") { AiPromptSentEventDescriptor }

  private val TaskCalledEvent: VarargEventId<AiTaskCalledEventDescriptor> =
    AiEventGroup.registerEvent("task_called", "task called") { AiTaskCalledEventDescriptor }

  private val ResponseStartedEvent: VarargEventId<AiResponseStartedEventDescriptor> =
    AiEventGroup.registerEvent("response_started", "started receiving response") { AiResponseStartedEventDescriptor }

  private val ResponseReceivedEvent: VarargEventId<ResponseReceivedEventDescriptor> =
    AiEventGroup.registerEvent("response_received", "finished receiving response") { ResponseReceivedEventDescriptor }

  private val StopEvent: VarargEventId<AiChatEventDescriptor> =
    AiEventGroup.registerEvent("stop_generation", "stopped AI generation") { AiChatEventDescriptor }

  private val AcceptEvent: VarargEventId<AiEventDescriptor> =
    AiEventGroup.registerEvent("accept_result", "accept result suggested by feature") { AiEventDescriptor }

  private val DeclineEvent: VarargEventId<AiEventDescriptor> =
    AiEventGroup.registerEvent("decline_result", "decline result suggested by feature") { AiEventDescriptor }

  private val DisableEvent: VarargEventId<AiEventDescriptor> =
    AiEventGroup.registerEvent("disable_feature", "disable AI feature") { AiEventDescriptor }

  private val CompletionDeclineEvent: VarargEventId<AiCompletionDeclineDescriptor> =
    AiEventGroup.registerEvent("completion_decline", "decline result suggested by completion") { AiCompletionDeclineDescriptor }

  private val CompletionAcceptEvent: VarargEventId<AiCompletionAcceptDescriptor> =
    AiEventGroup.registerEvent("completion_accept", "accept result suggested by completion") { AiCompletionAcceptDescriptor }

  private val ModifyEvent: VarargEventId<AiEventDescriptor> =
    AiEventGroup.registerEvent("modify_request", "modify last request") { AiEventDescriptor }

  private val RegenerateResponseEvent =
    AiEventGroup.registerEvent("regenerate_response", "regenerating last response requested") { AiChatEventDescriptor }

  /**
   * Has no fields; it is internal and no method in this object logs it.
   */
  internal val ObtainGrazieTokenSuccessfully: EventId =
    AiEventGroup.registerEvent("new_token_obtain", "successfully log in to JetBrains AI")

  /**
   * Chat, chat summary and QA service share ChatToolEventDescriptor, which has chatSource and no
   * languageId, matching the reporters that are built with a source.
   */
  private val ChatToolEvent: VarargEventId<ChatToolEventDescriptor> =
    AiFeaturesEventGroup.registerEvent("chat", "Events during chat lifetime") { ChatToolEventDescriptor }

  private val ChatSummaryEvent: VarargEventId<ChatToolEventDescriptor> =
    AiFeaturesEventGroup.registerEvent("chat_summary", "Events during generation chat summary") { ChatToolEventDescriptor }

  private val QAServiceEvent: VarargEventId<ChatToolEventDescriptor> =
    AiFeaturesEventGroup.registerEvent("qa_service", "Events during call Grazie QA service") { ChatToolEventDescriptor }

  /**
   * Typed events with fixed positional fields; nothing in AiReporter logs them, so callers fill
   * them argument by argument.
   */
  internal val AiFunctionCallEvent: EventId2<String, String> =
    AiEventGroup.registerEvent("ai_function_call", ChatIdField, AiFunctionNameField, "name of called ai function")

  internal val ChatDeletedEvent: EventId1<String> =
    AiEventGroup.registerEvent("chat_deleted", ChatIdField, "deleted chat with AI")

  internal val CopySnippetEvent: EventId2<String, AiChatSource> =
    AiEventGroup.registerEvent("copy_snippet", ChatIdField, ChatSourceField, "copy snippet")

  internal val CopyToTerminalEvent: EventId2<String, AiChatSource> =
    AiEventGroup.registerEvent("copy_to_terminal", ChatIdField, ChatSourceField, "insert snippet into terminal")

  /**
   * The third value is IsDocumentationRef, telling documentation links apart from other links.
   */
  internal val NavigateToLink: EventId3<String, AiChatSource, Boolean> =
    AiEventGroup.registerEvent("navigate_to_link", ChatIdField, ChatSourceField, IsDocumentationRef, "navigate to link from chat")

  /**
   * Editor features share AiEditorFeatureEventDescriptor, which has languageId but no chatSource,
   * since their reporters are built without a source.
   */
  private val InlinePromptEvent: VarargEventId<AiEditorFeatureEventDescriptor> =
    AiFeaturesEventGroup.registerEvent("inline_prompt", "Events during inline prompt lifetime") { AiEditorFeatureEventDescriptor }

  private val AiCodeConversionEvent: VarargEventId<AiEditorFeatureEventDescriptor> =
    AiFeaturesEventGroup.registerEvent("ai_copy_paste", "Events during ai code conversion") { AiEditorFeatureEventDescriptor }

  private val GenerateDocumentationEvent: VarargEventId<AiEditorFeatureEventDescriptor> =
    AiFeaturesEventGroup.registerEvent("generate_documentation", "Events during generate documentation lifetime") { AiEditorFeatureEventDescriptor }

  private val AiCompletionEvent: VarargEventId<AiEditorFeatureEventDescriptor> =
    AiFeaturesEventGroup.registerEvent("ai_completion", "Events during call AI completion") { AiEditorFeatureEventDescriptor }

  /**
   * Terminal help rows carry neither source nor language, and the TerminalHelp reporter sets
   * neither.
   */
  private val TerminalHelpEvent: VarargEventId<AiTerminalHelpEventDescriptor> =
    AiFeaturesEventGroup.registerEvent("terminal_help", "Events during AI prompt in terminal lifetime") { AiTerminalHelpEventDescriptor }

  /**
   * Field lists for the general events. Each property declared with field(...) adds that field to
   * the descriptor's schema. Logging in this file never reads the properties and passes FieldValue
   * pairs instead.
   */
  private object AiChatEventDescriptor : FieldListDescription() {
    var chatId by field(ChatIdField)

    var feature by field(FeatureField)

    var chatSource by field(ChatSourceField)

    var languageId by field(FieldsDescriptor.languageIdField)
  }

  /**
   * Lacks chatSource, so CloseEvent, AcceptEvent, DeclineEvent, DisableEvent and ModifyEvent have
   * no source field even when the reporter has one.
   */
  private object AiEventDescriptor : FieldListDescription() {
    var chatId by field(ChatIdField)

    var feature by field(FeatureField)

    var languageId by field(FieldsDescriptor.languageIdField)
  }

  private object AiPromptSentEventDescriptor : FieldListDescription() {
    var chatId by field(ChatIdField)

    var feature by field(FeatureField)

    var chatSource by field(ChatSourceField)

    var languageId by field(FieldsDescriptor.languageIdField)

    var tokenSize by field(TokenSizeField)
  }

  private object AiTaskCalledEventDescriptor : FieldListDescription() {
    var chatId by field(ChatIdField)

    var feature by field(FeatureField)

    var chatSource by field(ChatSourceField)

    var languageId by field(FieldsDescriptor.languageIdField)
  }

  private object AiResponseStartedEventDescriptor : FieldListDescription() {
    var chatId by field(ChatIdField)

    var feature by field(FeatureField)

    var chatSource by field(ChatSourceField)

    var languageId by field(FieldsDescriptor.languageIdField)

    var duration by field(DurationField)
  }

  /**
   * Has both size and duration, filled by logResponseReceived.
   */
  private object ResponseReceivedEventDescriptor : FieldListDescription() {
    var chatId by field(ChatIdField)

    var feature by field(FeatureField)

    var chatSource by field(ChatSourceField)

    var languageId by field(FieldsDescriptor.languageIdField)

    var tokenSize by field(TokenSizeField)

    var duration by field(DurationField)
  }

  private object AiCompletionDeclineDescriptor : FieldListDescription() {
    var chatId by field(ChatIdField)

    var reason by field(CompletionDeclineReasonField)

    var languageId by field(FieldsDescriptor.languageIdField)
  }

  private object AiCompletionAcceptDescriptor : FieldListDescription() {
    var chatId by field(ChatIdField)

    var type by field(CompletionAcceptTypeField)

    var languageId by field(FieldsDescriptor.languageIdField)
  }

  /**
   * Per-feature descriptors from here on swap FeatureField for EventTypeField.
   */
  private object ChatToolEventDescriptor : FieldListDescription() {
    var chatId by field(ChatIdField)

    var eventType by field(EventTypeField)

    var chatSource by field(ChatSourceField)

    var tokenSize by field(TokenSizeField)

    var duration by field(DurationField)
  }

  private object AiEditorFeatureEventDescriptor : FieldListDescription() {
    var chatId by field(ChatIdField)

    var eventType by field(EventTypeField)

    var languageId by field(FieldsDescriptor.languageIdField)

    var tokenSize by field(TokenSizeField)

    var duration by field(DurationField)
  }

  private object AiTerminalHelpEventDescriptor : FieldListDescription() {
    var chatId by field(ChatIdField)

    var eventType by field(EventTypeField)

    var tokenSize by field(TokenSizeField)

    var duration by field(DurationField)
  }

  /**
   * Base for feature reporters. Constructor values are fixed per instance and copied into every
   * row. Each log method logs the general event first, then the same values to featureEvent if it
   * is present. The casts are unchecked because the type argument is erased: they never fail for
   * any VarargEventId and do not check which descriptor the event was built with.
   */
  @Suppress("UNCHECKED_CAST")
  abstract class AiReporter(
    internal val featureType: AiFeatureType,
    internal val featureEvent: VarargEventId<*>? = null,
    internal val source: AiChatSource? = null,
    val languageId: String? = null,
  ) {
    /**
     * Internal and needs a non-null chat id; the per-feature row gets event type New.
     */
    internal fun logNew(chatId: UID) {
      NewEvent.logVararg(FieldValue(ChatIdField, chatId.id), FieldValue(FeatureField, featureType), FieldValue(ChatSourceField, source), FieldValue(
        languageIdField, languageId))
      featureEvent?.let {
        (it as VarargEventId<AiEventDescriptor>).logVararg(FieldValue(ChatIdField, chatId.id), FieldValue(EventTypeField, AiEventType.New), FieldValue(
          ChatSourceField, source), FieldValue(languageIdField, languageId))
      }
    }

    /**
     * CloseEvent's descriptor has no source, so the source is passed only in the per-feature row.
     */
    internal fun logClose(chatId: UID) {
      CloseEvent.logVararg(FieldValue(ChatIdField, chatId.id), FieldValue(FeatureField, featureType), FieldValue(languageIdField, languageId))
      featureEvent?.let {
        (it as VarargEventId<AiEventDescriptor>).logVararg(FieldValue(ChatIdField, chatId.id), FieldValue(EventTypeField, AiEventType.Close), FieldValue(
          ChatSourceField, source), FieldValue(languageIdField, languageId))
      }
    }

    /**
     * The chat id may be null, and then both rows get a null id. Example: a Chat reporter called
     * with 120 tokens logs prompt_sent with feature Chat and tokens_size anonymize2(120). It then
     * logs the chat event with event_type PromptSent and the same size. anonymize2 is called once,
     * so both rows agree.
     */
    fun logPromptSent(chatId: UID?, tokens: Int) {
      val size = anonymize2(tokens)
      PromptSentEvent.logVararg(FieldValue(ChatIdField, chatId?.id), FieldValue(FeatureField, featureType), FieldValue(ChatSourceField, source), FieldValue(
        languageIdField, languageId), FieldValue(TokenSizeField, size))
      featureEvent?.let {
        (it as VarargEventId<AiPromptSentEventDescriptor>).logVararg(FieldValue(ChatIdField, chatId?.id), FieldValue(EventTypeField, AiEventType.PromptSent),
                                                                     FieldValue(ChatSourceField, source), FieldValue(languageIdField, languageId),
                                                                     FieldValue(TokenSizeField, size))
      }
    }

    fun logTaskCalled(chatId: UID?) {
      TaskCalledEvent.logVararg(FieldValue(ChatIdField, chatId?.id), FieldValue(FeatureField, featureType), FieldValue(ChatSourceField, source), FieldValue(
        languageIdField, languageId))
      featureEvent?.let {
        (it as VarargEventId<AiTaskCalledEventDescriptor>).logVararg(FieldValue(ChatIdField, chatId?.id), FieldValue(EventTypeField, AiEventType.TaskCalled),
                                                                     FieldValue(ChatSourceField, source), FieldValue(languageIdField, languageId))
      }
    }

    /**
     * Duration is anonymized once and shared by both rows, with event type ResponseStarted in the
     * per-feature one.
     */
    fun logResponseStart(chatId: UID?, duration: Long) {
      val durationRequest = anonymize2(duration)
      ResponseStartedEvent.logVararg(FieldValue(ChatIdField, chatId?.id), FieldValue(FeatureField, featureType), FieldValue(ChatSourceField, source), FieldValue(
        languageIdField, languageId), FieldValue(DurationField, durationRequest))
      featureEvent?.let {
        (it as VarargEventId<AiResponseStartedEventDescriptor>).logVararg(FieldValue(ChatIdField, chatId?.id), FieldValue(EventTypeField,
                                                                                                                         AiEventType.ResponseStarted),
                                                                          FieldValue(ChatSourceField, source), FieldValue(languageIdField, languageId),
                                                                          FieldValue(DurationField, durationRequest))
      }
    }

    /**
     * Size and duration are each anonymized once and reused in both rows.
     */
    fun logResponseReceived(chatId: UID?, tokens: Int, duration: Long) {
      val size = anonymize2(tokens)
      val durationResponse = anonymize2(duration)
      ResponseReceivedEvent.logVararg(FieldValue(ChatIdField, chatId?.id), FieldValue(FeatureField, featureType), FieldValue(ChatSourceField, source), FieldValue(
        languageIdField, languageId), FieldValue(DurationField, durationResponse), FieldValue(TokenSizeField, size))
      featureEvent?.let {
        (it as VarargEventId<ResponseReceivedEventDescriptor>).logVararg(FieldValue(ChatIdField, chatId?.id), FieldValue(EventTypeField,
                                                                                                                         AiEventType.ResponseReceived),
                                                                         FieldValue(ChatSourceField, source), FieldValue(languageIdField, languageId),
                                                                         FieldValue(DurationField, durationResponse), FieldValue(TokenSizeField, size))
      }
    }

    /**
     * regenerate_response uses AiChatEventDescriptor, so unlike close it keeps the chat source in
     * the general row.
     */
    internal fun logRegenerate(chatId: UID) {
      RegenerateResponseEvent.logVararg(FieldValue(ChatIdField, chatId.id), FieldValue(FeatureField, featureType), FieldValue(ChatSourceField, source), FieldValue(
        languageIdField, languageId))
      featureEvent?.let {
        (it as VarargEventId<AiEventDescriptor>).logVararg(FieldValue(ChatIdField, chatId.id), FieldValue(EventTypeField, AiEventType.RegenerateResponse),
                                                           FieldValue(ChatSourceField, source), FieldValue(languageIdField, languageId))
      }
    }

    /**
     * Logs stop_generation with the chat source in both rows and event type Stop in the
     * per-feature one.
     */
    internal fun logStop(chatId: UID) {
      StopEvent.logVararg(FieldValue(ChatIdField, chatId.id), FieldValue(FeatureField, featureType), FieldValue(ChatSourceField, source), FieldValue(
        languageIdField, languageId))
      featureEvent?.let {
        (it as VarargEventId<AiEventDescriptor>).logVararg(FieldValue(ChatIdField, chatId.id), FieldValue(EventTypeField, AiEventType.Stop),
                                                           FieldValue(ChatSourceField, source), FieldValue(languageIdField, languageId))
      }
    }
  }

  /**
   * Chat-side reporters are built with a source and a per-feature event but no language id, which
   * stays null in their rows.
   */
  class Chat(source: AiChatSource) : AiReporter(AiFeatureType.Chat, ChatToolEvent, source)

  class ChatSummary(source: AiChatSource) : AiReporter(AiFeatureType.ChatSummary, ChatSummaryEvent, source)

  class QAService(source: AiChatSource) : AiReporter(AiFeatureType.QAService, QAServiceEvent, source)

  /**
   * Reporter for editor features. It passes no source, so source is null in every row, and it
   * requires a per-feature event. It adds accept, decline and modify, which write the general
   * events keyed by feature and the per-feature event without a source.
   */
  @Suppress("UNCHECKED_CAST")
  abstract class AiEditorReporter(featureType: AiFeatureType, featureEvent: VarargEventId<*>, languageId: String?) :
    AiReporter(featureType, featureEvent, languageId = languageId) {
    /**
     * The per-feature row carries no source field, because these features are built without one.
     */
    fun logAccept(chatId: UID) {
      AcceptEvent.logVararg(FieldValue(ChatIdField, chatId.id), FieldValue(FeatureField, featureType), FieldValue(languageIdField, languageId))
      featureEvent?.let {
        (it as VarargEventId<AiEventDescriptor>).logVararg(FieldValue(ChatIdField, chatId.id), FieldValue(EventTypeField, AiEventType.Accept), FieldValue(
          languageIdField, languageId))
      }
    }

    fun logDecline(chatId: UID) {
      DeclineEvent.logVararg(FieldValue(ChatIdField, chatId.id), FieldValue(FeatureField, featureType), FieldValue(languageIdField, languageId))
      featureEvent?.let {
        (it as VarargEventId<AiEventDescriptor>).logVararg(FieldValue(ChatIdField, chatId.id), FieldValue(EventTypeField, AiEventType.Decline), FieldValue(
          languageIdField, languageId))
      }
    }

    fun logModify(chatId: UID) {
      ModifyEvent.logVararg(FieldValue(ChatIdField, chatId.id), FieldValue(FeatureField, featureType), FieldValue(languageIdField, languageId))
      featureEvent?.let {
        (it as VarargEventId<AiEventDescriptor>).logVararg(FieldValue(ChatIdField, chatId.id), FieldValue(EventTypeField, AiEventType.Modify), FieldValue(
          languageIdField, languageId))
      }
    }
  }

  /**
   * Language id is fixed at construction; GenerateDocumentation and InlinePrompt use the inherited
   * methods unchanged.
   */
  class GenerateDocumentation(languageId: String) : AiEditorReporter(AiFeatureType.GenerateDocumentation, GenerateDocumentationEvent, languageId)

  class InlinePrompt(languageId: String) : AiEditorReporter(AiFeatureType.InlinePrompt, InlinePromptEvent, languageId)

  /**
   * Code conversion reporter. Its three methods take a session id plus the from and to languages,
   * which are lowercased and added to both the general and per-feature rows.
   */
  @Suppress("UNCHECKED_CAST")
  class AiCodeConversion(languageId: String) : AiEditorReporter(AiFeatureType.AiCopyPaste, AiCodeConversionEvent, languageId) {
    /**
     * Overloads rather than overrides AiEditorReporter.logAccept(chatId), so a call with only a
     * UID still reaches the inherited version, without the language pair.
     */
    fun logAccept(session: UID, languageFrom: String, languageTo: String) {
      AcceptEvent.logVararg(FieldValue(ChatIdField, session.id), FieldValue(FeatureField, featureType), FieldValue(languageIdField, languageId),
                            FieldValue(LanguageFrom, languageFrom.lowercase()), FieldValue(LanguageTo, languageTo.lowercase()))
      featureEvent?.let {
        (it as VarargEventId<AiEventDescriptor>).logVararg(FieldValue(ChatIdField, session.id), FieldValue(FeatureField, featureType), FieldValue(
          languageIdField, languageId), FieldValue(LanguageFrom, languageFrom.lowercase()), FieldValue(LanguageTo, languageTo.lowercase()))
      }
    }

    fun logDecline(session: UID, languageFrom: String, languageTo: String) {
      DeclineEvent.logVararg(FieldValue(ChatIdField, session.id), FieldValue(FeatureField, featureType), FieldValue(languageIdField, languageId),
                             FieldValue(LanguageFrom, languageFrom.lowercase()), FieldValue(LanguageTo, languageTo.lowercase()))
      featureEvent?.let {
        (it as VarargEventId<AiEventDescriptor>).logVararg(FieldValue(ChatIdField, session.id), FieldValue(FeatureField, featureType), FieldValue(
          languageIdField, languageId), FieldValue(LanguageFrom, languageFrom.lowercase()), FieldValue(LanguageTo, languageTo.lowercase()))
      }
    }

    /**
     * The only reporter here that logs disable_feature.
     */
    fun logDisable(session: UID, languageFrom: String, languageTo: String) {
      DisableEvent.logVararg(FieldValue(ChatIdField, session.id), FieldValue(FeatureField, featureType), FieldValue(languageIdField, languageId),
                             FieldValue(LanguageFrom, languageFrom.lowercase()), FieldValue(LanguageTo, languageTo.lowercase()))
      featureEvent?.let {
        (it as VarargEventId<AiEventDescriptor>).logVararg(FieldValue(ChatIdField, session.id), FieldValue(FeatureField, featureType), FieldValue(
          languageIdField, languageId), FieldValue(LanguageFrom, languageFrom.lowercase()), FieldValue(LanguageTo, languageTo.lowercase()))
      }
    }
  }

  /**
   * Extends AiReporter directly, so it has no logAccept, logDecline or logModify. Completion
   * outcomes go through the two methods below, which add an accept type or decline reason to the
   * general row.
   */
  @Suppress("UNCHECKED_CAST")
  class AiCompletion(languageId: String) : AiReporter(AiFeatureType.Completion, AiCompletionEvent, languageId = languageId) {
    /**
     * The general row records the accept type; the per-feature row records only event type Accept.
     */
    fun logCompletionAccept(chatId: UID, type: AiCompletionAcceptType) {
      CompletionAcceptEvent.logVararg(FieldValue(ChatIdField, chatId.id), FieldValue(CompletionAcceptTypeField, type), FieldValue(languageIdField, languageId))
      featureEvent?.let {
        (it as VarargEventId<AiEventDescriptor>).logVararg(FieldValue(ChatIdField, chatId.id), FieldValue(EventTypeField, AiEventType.Accept), FieldValue(
          languageIdField, languageId))
      }
    }

    /**
     * The general row records the decline reason; the per-feature row records only event type
     * Decline.
     */
    fun logCompletionDecline(chatId: UID, reason: AiCompletionDeclineReason) {
      CompletionDeclineEvent.logVararg(FieldValue(ChatIdField, chatId.id), FieldValue(CompletionDeclineReasonField, reason), FieldValue(
        languageIdField, languageId))
      featureEvent?.let {
        (it as VarargEventId<AiEventDescriptor>).logVararg(FieldValue(ChatIdField, chatId.id), FieldValue(EventTypeField, AiEventType.Decline), FieldValue(
          languageIdField, languageId))
      }
    }
  }

  /**
   * Single shared instance with no source or language, so those fields are null in every row it
   * writes.
   */
  object TerminalHelp : AiReporter(AiFeatureType.TerminalHelp, featureEvent = TerminalHelpEvent)

  /**
   * No per-feature event, so every inherited method writes only the general event;
   * PrettifySelected below is set up the same way.
   */
  object SuggestCommit : AiReporter(AiFeatureType.SuggestCommit)

  object PrettifySelected : AiReporter(AiFeatureType.PrettifySelected)

  /**
   * Built without a per-feature event; source and language id may both be null.
   */
  @Suppress("UNCHECKED_CAST")
  class TestGeneration(source: AiChatSource?, languageId: String?) :
    AiReporter(AiFeatureType.TestGeneration, source = source, languageId = languageId) {
    /**
     * Adds the test generation accept type to accept_result alongside the feature and language.
     */
    fun logTestGenerationAccept(chatId: UID, type: AiTestGenerationAcceptType) {
      AcceptEvent.logVararg(FieldValue(ChatIdField, chatId.id), FieldValue(FeatureField, featureType), FieldValue(TestGenerationAcceptTypeField, type),
                            FieldValue(languageIdField, languageId))
      featureEvent?.let {
        (it as VarargEventId<AiEventDescriptor>).logVararg(FieldValue(ChatIdField, chatId.id), FieldValue(EventTypeField, AiEventType.Accept), FieldValue(
          languageIdField, languageId))
      }
    }
  }

  /**
   * Value of FeatureField: each reporter fixes one constant, and Project uses AiProject.
   */
  enum class AiFeatureType {
    Chat,
    ChatSummary,
    QAService,
    InlinePrompt,
    GenerateDocumentation,
    TerminalHelp,
    PrettifySelected,
    AiProject,
    AiCopyPaste,
    SuggestCommit,
    Completion,
    TestGeneration,
  }

  /**
   * Value of EventTypeField; each AiReporter method picks one per call, for example logStop writes
   * Stop.
   */
  enum class AiEventType {
    New,
    Close,
    PromptSent,
    TaskCalled,
    ResponseStarted,
    ResponseReceived,
    Stop,
    Accept,
    Decline,
    Modify,
    RegenerateResponse,
  }

  /**
   * Reasons passed by callers to logCompletionDecline.
   */
  enum class AiCompletionDeclineReason {
    CaretMoved,
    UnmatchedTyping,
    Cancel,
  }

  enum class AiCompletionAcceptType {
    Statement,
    Word,
    Line,
  }

  /**
   * Allowed values of TestGenerationAcceptTypeField.
   */
  enum class AiTestGenerationAcceptType {
    SaveFile,
    ShowDiff,
    OpenFile,
    AddToExisting,
  }

  @Suppress("unused")
  private object ProjectEvents {
    enum class Event(val description: String) {
      WorkspaceCreated("workspace Created afterwards"),
      WorkspaceReopened("workspace reopened afterwards"),
    }
  }

  /**
   * Reporter for generated projects, built with no per-feature event. Its own methods log
   * dedicated events in AiFeaturesEventGroup with project-specific fields, not the general events.
   */
  object Project : AiReporter(AiFeatureType.AiProject) {
    /**
     * Records which entry-point action opened the project tab, keyed by the chat id.
     */
    fun logEntryPoint(chatId: UID, entrypoint: AiProjectEntryPointAction) {
      openTabEvent.logVararg(FieldValue(ChatIdField, chatId.id), FieldValue(EntryPointField, entrypoint))
    }

    fun logFilePreview(uid: UID) {
      openFilePreviewEvent.logVararg(FieldValue(ChatIdField, uid.id))
    }

    /**
     * Completed and created share the Result descriptor and logResult, so both rows carry the same
     * fields taken from Report.
     */
    fun logCompleted(report: Report) {
      completedEvent.logResult(report)
    }

    fun logCreated(report: Report) {
      createdEvent.logResult(report)
    }

    /**
     * Descriptors built in init blocks; the field() calls set the field list, and logResult passes
     * values in the same order as Result.
     */
    private object Descriptors {
      object OpenTab : FieldListDescription() {
        init {
          field(ChatIdField)
          field(EntryPointField)
        }
      }

      object OpenFilePreview : FieldListDescription() {
        init {
          field(ChatIdField)
        }
      }

      object Result : FieldListDescription() {
        init {
          field(ChatIdField)
          field(FilesCountField)
          field(LinesCountField)
          field(TreeDepthField)
          field(OutTokensField)
          field(InTokensField)
          field(DurationField)
          field(FollowUpIterationField)
        }
      }
    }

    private val EntryPointField = EventFields.Enum<AiProjectEntryPointAction>(
      "entry_point",
      "entrypoint for new AI project",
    )

    /**
     * Values for one generated project; durationSec may be null and is passed through as is.
     */
    data class Report(
      val uid: UID,
      val filesCount: Int,
      val linesCount: Int,
      val treeDepth: Int,
      val inTokens: Int,
      val outTokens: Int,
      val durationSec: Int?,
      val followUps: Int,
    )

    /**
     * Extension on any VarargEventId so one body serves both completedEvent and createdEvent;
     * uid.id becomes the chat id.
     */
    private fun VarargEventId<*>.logResult(report: Report) {
      logVararg(
        FieldValue(ChatIdField, report.uid.id),
        FieldValue(FilesCountField, report.filesCount),
        FieldValue(LinesCountField, report.linesCount),
        FieldValue(TreeDepthField, report.treeDepth),
        FieldValue(OutTokensField, report.outTokens),
        FieldValue(InTokensField, report.inTokens),
        FieldValue(DurationField, report.durationSec),
        FieldValue(FollowUpIterationField, report.followUps),
      )
    }

    /**
     * Project-only count fields, declared without descriptions, before the events whose
     * descriptors read them.
     */
    private val FilesCountField = EventFields.Int("generated_files_count")
    private val LinesCountField = EventFields.Int("code_lines_count")
    private val TreeDepthField = EventFields.Int("file_tree_depth")
    private val OutTokensField = EventFields.Int("out_tokens")
    private val InTokensField = EventFields.Int("in_tokens")
    /**
     * Shadows AiReports.DurationField inside Project: here duration is an Int in seconds, matching
     * Report.durationSec in logResult.
     */
    private val DurationField = EventFields.Int("duration_sec")

    private val FollowUpIterationField = EventFields.Int("follow_up_iteration", "iteration of follow up generation (0 - from scratch)")

    /**
     * Project events are registered without a description, after the fields their descriptors read.
     */
    private val openTabEvent = AiFeaturesEventGroup.registerEvent("ai_project_open_tab") { Descriptors.OpenTab }
    private val openFilePreviewEvent =
      AiFeaturesEventGroup.registerEvent("ai_project_open_file_preview") { Descriptors.OpenFilePreview }
    private val completedEvent = AiFeaturesEventGroup.registerEvent("ai_project_completed_successfully") { Descriptors.Result }
    private val createdEvent = AiFeaturesEventGroup.registerEvent("ai_project_created") { Descriptors.Result }
  }
}

/**
 * Allowed values for AiFunctionNameField, mixing names read from tool objects with literal names;
 * as a top-level value it is initialized apart from AiReports.
 */
private val FUNCTIONS_TO_REPORT = listOf(
  VoiceGetCurrentCodeTool.name,
  "ask-documentation-v2",
  "question-user",
  ChatContextRetrievalTool.name,
  "ai-execute-action",
  ChatWithAccessTerminalCommandTool.name,
  ChatWithAccessRunGitCommandTool.name,
  "create-project",
)

/**
 * Registers both groups with this contribution scope under FusApiKind.Main, passing property
 * references to the groups rather than the groups themselves.
 */
fun ContributionScope.registerFileTypesReporting() {
  eventLogGroup(AiReports::AiEventGroup, FusApiKind.Main)
  eventLogGroup(AiReports::AiFeaturesEventGroup, FusApiKind.Main)
}
