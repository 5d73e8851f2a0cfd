/*
 * Lets the model ask the user a question in chat and then waits for the reply. The model's
 * arguments become a question chunk through create. process finds the latest question in the
 * current or last message and, for an open multi-choice question, opens a text input whose submit
 * goes through setAnswerIntoQuestionChunk. It then polls that chunk's answer field for up to
 * TIMEOUT. The answer field written into the chunk is what links the input callback to the waiting
 * process call.
 */
package fleet.ai.frontend.functions

import fleet.ai.frontend.api.internal.AiAssistantTabEntity
import fleet.ai.frontend.api.internal.ChatChunkedEntity
import fleet.ai.frontend.api.internal.ChatComponentEntity
import fleet.ai.frontend.api.internal.ChatMessageChunk
import fleet.ai.frontend.api.internal.ChatMessageEntity
import fleet.ai.frontend.api.internal.customSend
import fleet.kernel.change
import fleet.kernel.shared
import kotlin.time.DurationUnit
import kotlin.time.toDuration
import ai.grazie.model.llm.profile.LLMProfileID
import ai.grazie.model.task.library.v2.chat.TasksChatFunctionResponseMessage
import fleet.ai.cloud.common.llm.Description
import fleet.ai.cloud.common.llm.ToolArguments
import fleet.ai.common.PromptContextBuilder
import fleet.ai.common.ext.ellipsise
import fleet.ai.frontend.api.AiToolChunkProducer
import fleet.ai.frontend.api.AiToolWithUsagePrompt
import fleet.ai.frontend.api.FunctionResponse
import fleet.ai.frontend.api.internal.AiChatSendEntity
import fleet.ai.frontend.api.internal.lastChatMessage
import fleet.kernel.waitForNotNullWithTimeoutOrNull
import fleet.kernel.withEntities
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

const val ChatQuestionUserToolName = "question-user"

/**
 * One minute, in milliseconds. It bounds how long process waits for an answer before it gives up.
 */
internal val TIMEOUT = 1.toDuration(DurationUnit.MINUTES).inWholeMilliseconds

/**
 * Returns null when the message has no chunked content or no question chunk. When there are
 * several question chunks, the last one wins.
 */
internal fun ChatMessageEntity.lastQuestion(): ChatMessageChunk.Function.Question? {
  return chunkedContent?.filterIsInstance<ChatMessageChunk.Function.Question>()?.lastOrNull()
}

/**
 * The matching tabs are collected before the change block. Both the chunk update and the removal
 * of each tab's custom send input happen in that one change, so the input disappears together with
 * the answer being recorded. process picks up the answer written here when it polls the question's
 * answer.
 */
suspend fun setAnswerIntoQuestionChunk(message: ChatChunkedEntity,
                                       question: ChatMessageChunk.Function.Question,
                                       answer: String) {
  val aiTabs = AiAssistantTabEntity.all().filter { it.chat == (message as? ChatComponentEntity)?.parentChat }
  change {
    shared {
      // The answer is stored in the question chunk.
      message.replaceLastChunk(question, question.copy(answer = answer))
    }
    aiTabs.forEach {
      it.customSend()?.delete()
    }
  }
}

/**
 * Each instance is bound to one assistant tab and, optionally, to a fixed message. When that
 * message is null, the tab's last chat message is read at the moment process runs. invokeCases
 * adds more situations to the usage rule.
 */
class ChatQuestionUserTool(
    private val chatEntity: AiAssistantTabEntity,
    private val currentMessage: ChatMessageEntity?,
    private val invokeCases: List<String> = emptyList(),
) : AiToolChunkProducer<ChatQuestionUserTool.Arguments>(), AiToolWithUsagePrompt {

    /**
     * Same value as ChatQuestionUserToolName.
     */
    override val name: String = "question-user"
    override val description: String = "Gets answer from user from a question with multiple answer variants."
    override val serializer = Arguments.serializer()

    override fun create(arguments: Arguments): ChatMessageChunk? {
        val question = arguments.question
        // Choices are split on '|' and trimmed, and any choice equal to "other" in any letter case
        // is removed. For example, "Yes | No|Other" becomes ["Yes", "No"]. Free text is offered
        // through the input area instead.
        val choices = arguments.choicesNames.split("|")
            .map { it.trim() }
            .filter { it.lowercase() != "other" }
        // A missing description string yields an empty list rather than null.
        val descriptions = (arguments.choicesDescription
                ?.split("|")
                ?.map { it.trim() }
            ?: emptyList())
        val type =
            if (arguments.confirmationQuestion) ChatMessageChunk.Function.Question.Type.Confirmation
            else ChatMessageChunk.Function.Question.Type.MultiChoice
        return ChatMessageChunk.Function.Question(question, choices, descriptions, questionType = type)
    }

    override fun usagePrompt(builder: PromptContextBuilder): PromptContextBuilder {
        // The extra invokeCases are spread after the three built-in cases, in the same rule.
        builder.rule(
            "ALWAYS invoke '$name' tool in next cases:",
            "action to perform is potentially dangerous or irreversible. Ask explicit confirmation.",
            "there are several listed actions/variants/options for user to choose with listed choices.",
            "yes or no question.",
            *invokeCases.toTypedArray()
        )
        builder.rule(
            "Set the confirmationQuestion field to `true` if the implied answer is BINARY, e.g. Yes/No questions, otherwise set it to `false`.",
            "NEVER provide 'Other' (or similar) as an option. When the question is open-ended, set confirmationQuestion to `false`. In this case, the user will be able to enter their custom answer."
        )

        // The examples build their argument maps from the companion's names, so they show the same
        // keys that Arguments deserializes.
        builder.example(
            "Yes or no question", """
            |User: remove 10 commits
            |Assistant: invokes tool $name, args=${
                mapOf(
                    QuestionArgName to "This command is irreversible\nDo you want to remove 10 commits?",
                    ChoicesNamesArgName to "Yes|No",
                    ConfirmationQuestionArgName to "true"
                )
            }
            """.trimMargin(),
        )

        builder.example(
            "Selection from multiple options", """
            |User: I want to know about build systems for java project.
            |Assistant: invokes tool $name, args=${
                mapOf(
                    QuestionArgName to "What system do you interested at most?",
                    ChoicesNamesArgName to "All|Gradle|Maven|Ant|Buildr",
                    ConfirmationQuestionArgName to "false"
                )
            }  
            """.trimMargin(),
        )

        builder.example(
            "Confirmation question", """
            |User: save my work 
            |Assistant: I am going to stage all files with a commit message: '[commit message]'. And push to the branch.
            |invokes tool $name, args=${
                mapOf(
                    QuestionArgName to "Should I continue?",
                    ChoicesNamesArgName to "Yes|No",
                    ConfirmationQuestionArgName to "true"
                )
            }
            """.trimMargin(),
        )

        return builder
    }


    /**
     * Every outcome, including the not-found and timeout cases, comes back as a plain string
     * wrapped in a FunctionResponse. So the model always receives text, not an error.
     */
    override suspend fun process(arguments: Arguments, model: LLMProfileID?): TasksChatFunctionResponseMessage {
        val result = withEntities(chatEntity) {
            val msg = currentMessage ?: chatEntity.lastChatMessage()
            val question = if (msg != null) {
                msg.lastQuestion()
            } else null

            if (msg == null || question == null) {
                return@withEntities "Question not found"
            }

            // finished is nullable, so a null value counts as not finished. A question that
            // already has an answer is also treated as resolved.
            val questionResolved = msg.finished == true || question.answer != null
            // Only unresolved multi-choice questions get the free-text input. Confirmation
            // questions and resolved questions skip it and go straight to waiting.
            val showTextArea = !questionResolved && question.questionType == ChatMessageChunk.Function.Question.Type.MultiChoice

            if (showTextArea) {
                change {
                    AiChatSendEntity(
                        chatEntity,
                        "Select an option from the list or type yours",
                        sendButton = "Send Your Answer".ellipsise(),
                    ) { answer ->
                        (msg as? ChatChunkedEntity)?.let { setAnswerIntoQuestionChunk(it, question = question, answer = answer) }
                    }
                }
            }

            // The answer is read again from the message on each poll, through lastQuestion. A null
            // result after TIMEOUT turns into the abort text.
            val answer = waitForNotNullWithTimeoutOrNull(TIMEOUT) { msg.lastQuestion()?.answer }

            return@withEntities answer ?: "User didn't answer the question. Abort"
        }
        return FunctionResponse(result)
    }


    /**
     * The serial names come from the companion constants. choicesDescription may be omitted, but
     * confirmationQuestion must always be supplied.
     */
    @Serializable
    data class Arguments(
        @SerialName(QuestionArgName)
        val question: String,
        @SerialName(ChoicesNamesArgName)
        @Description("Max 3 words, max 5 variants, separated by '|' sign")
        val choicesNames: String,
        @SerialName(ChoicesDescriptionArgName)
        @Description("For each choice, short description, separated by '|' sign")
        val choicesDescription: String? = null,
        @SerialName(ConfirmationQuestionArgName)
        @Description("Shows whether the question is of a confirmation type, i.e. requires Yes/No answer")
        val confirmationQuestion: Boolean,
    ) : ToolArguments

    companion object {
        const val QuestionArgName = "question"
        const val ChoicesNamesArgName = "choicesNames"
        const val ChoicesDescriptionArgName = "choicesDescription"
        const val ConfirmationQuestionArgName = "confirmationQuestion"
    }
}
