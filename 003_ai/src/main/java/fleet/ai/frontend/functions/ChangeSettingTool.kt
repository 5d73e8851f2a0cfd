/*
 * Exposes a model-callable tool named change_setting. The serializer decodes the model's JSON into
 * Arguments, and evaluate passes settingId and newValue to changeSettingImpl. Its string result is
 * wrapped in a FunctionResponse message. The settingId field's description comes from
 * SettingIdDescriptionProvider, so the model is shown the settings schema.
 */
package fleet.ai.frontend.functions

import ai.grazie.model.llm.profile.LLMProfileID
import ai.grazie.model.task.library.v2.chat.TasksChatMessage

import fleet.ai.cloud.common.llm.AiFunctionTool
import fleet.ai.cloud.common.llm.Description
import fleet.ai.cloud.common.llm.ToolArguments
import fleet.ai.frontend.api.FunctionResponse

import kotlinx.serialization.KSerializer
import kotlinx.serialization.Serializable

object ChangeSettingTool : AiFunctionTool<ChangeSettingTool.Arguments> {
  override val name: String = "change_setting"
  override val description: String =
    """
    |Changes the IDE setting.
    |Changes the setting to the provided value and returns SUCCESS if it was changed successfully.
    |
    |Call this action is you want to change a setting to satisfy user request.
    """.trimMargin()
  override val serializer: KSerializer<Arguments> = Arguments.serializer()

  /**
   * Whatever string changeSettingImpl returns goes back unchanged as the tool result; the model
   * argument is not used.
   */
  override suspend fun evaluate(arguments: Arguments, model: LLMProfileID?): TasksChatMessage =
    this@ChangeSettingTool.FunctionResponse(changeSettingImpl(arguments.settingId, arguments.newValue))

  /**
   * Both fields are required strings, so newValue is passed on as text whatever the setting's
   * type.
   */
  @Serializable
  data class Arguments(
    @Description.Dynamic(SettingIdDescriptionProvider::class)
    val settingId: String,
    @Description(text = "New value of settings.")
    val newValue: String,
  ) : ToolArguments

  /**
   * The settingId description is produced by text() rather than fixed, so it lists whatever
   * getSettingsSchema returns when text() runs.
   */
  data object SettingIdDescriptionProvider : Description.Provider {
    override fun text(): String {
      return "Id of the setting. Available settings with possible values: \n\n" +
        getSettingsSchema()
    }
  }
}
