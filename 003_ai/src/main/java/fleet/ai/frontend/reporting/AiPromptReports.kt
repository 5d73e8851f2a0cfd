package fleet.ai.frontend.reporting

import com.jetbrains.fus.reporting.schema.BooleanEventField
import com.jetbrains.fus.reporting.schema.EventFields
import com.jetbrains.fus.reporting.schema.EventLogGroup
import com.jetbrains.fus.reporting.schema.FieldListDescription
import com.jetbrains.fus.reporting.schema.StringEventField
import com.jetbrains.fus.reporting.schema.VarargEventId

/**
 * The usage statistics of what is asked of the models and what they answer: the chat's queries
 * here, the completions in the completion plug-in; both send the request and the response text.
 */
object AiPromptReports {
  val eventGroup: EventLogGroup = EventLogGroup("fleet.ai.prompts", 1, EventLogGroup.Type.COUNTER, "Fleet AI Prompts")

  val requestField: StringEventField = EventFields.StringValidatedByRegexp("request", "free_text", "text sent to the model")
  val responseField: StringEventField = EventFields.StringValidatedByRegexp("response", "free_text", "text the model answered")
  val completionField: StringEventField = EventFields.StringValidatedByRegexp("completion", "free_text", "completion shown to the user")
  val acceptedField: BooleanEventField = EventFields.Boolean("accepted", "whether the user accepted the answer")
  val isQAServiceField: BooleanEventField = EventFields.Boolean("is_qa_service", "whether the documentation service answered")

  private object ChatQueryDescriptor : FieldListDescription() {
    init {
      field(requestField)
      field(responseField)
      field(isQAServiceField)
    }
  }

  val chatQueryEvent: VarargEventId<*> = eventGroup.registerEvent("chat.query", "a chat query and its answer") { ChatQueryDescriptor }
}
