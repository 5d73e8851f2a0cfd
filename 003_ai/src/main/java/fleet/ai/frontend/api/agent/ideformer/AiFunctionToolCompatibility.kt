/*
 * Adapts an AiFunctionTool into a stateless SimpleTool. The adapter wraps the tool's serializer in
 * ToolArgsAdapter and builds its ToolDescriptor from the tool's raw JSON schema. On execution it
 * evaluates the tool with a null second argument and returns the text result. The descriptor
 * builder reads the schema's "required" and "properties" entries and maps each property's JSON
 * type to a ToolParameterType. It then sorts the parameters into required and optional lists, and
 * any missing or unsupported schema piece fails through error.
 */
package fleet.ai.frontend.api.agent.ideformer

import ai.grazie.code.agents.core.tools.SimpleTool
import ai.grazie.code.agents.core.tools.ToolDescriptor
import ai.grazie.code.agents.core.tools.ToolParameterDescriptor
import ai.grazie.code.agents.core.tools.ToolParameterType

import fleet.ai.cloud.common.llm.AiFunctionTool
import fleet.ai.cloud.common.llm.ToolArguments
import fleet.ai.cloud.common.llm.buildRawSchema

import ai.grazie.model.task.library.v2.chat.TasksChatFunctionResponseMessage

import kotlinx.serialization.KSerializer
import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.contentOrNull

fun <Arguments : ToolArguments> AiFunctionTool<Arguments>.asStatelessIdeformerTool(): SimpleTool<ToolArgsAdapter<Arguments>> {
  return object : SimpleTool<ToolArgsAdapter<Arguments>>() {
    override val argsSerializer: KSerializer<ToolArgsAdapter<Arguments>> = ToolArgsAdapter.Serializer(this@asStatelessIdeformerTool.serializer)

    override val descriptor: ToolDescriptor = this@asStatelessIdeformerTool.ideformerToolDescriptor()

    override suspend fun doExecute(adapter: ToolArgsAdapter<Arguments>): String {
      val arguments = adapter.arguments
      val response = this@asStatelessIdeformerTool.evaluate(arguments, null)
      // Any other message type makes check throw IllegalStateException instead of returning text.
      check(response is TasksChatFunctionResponseMessage)
      return response.result
    }
  }
}

fun AiFunctionTool<*>.ideformerToolDescriptor(): ToolDescriptor {
  val toolDefinition = buildRawSchema()

  // A schema without a "required" array fails here rather than making every argument optional, and
  // non-primitive entries in the array are dropped.
  val requiredArgumentNames = (toolDefinition["required"] as? JsonArray)?.filterIsInstance<JsonPrimitive>()?.map { it.content }
                              ?: error("Failed to obtain required parameters")

  val argumentSchemasJson = toolDefinition["properties"] as? JsonObject
                            ?: error("Failed to obtain arguments object")

  val optional = mutableListOf<ToolParameterDescriptor>()
  val required = mutableListOf<ToolParameterDescriptor>()

  // Error messages below refer to the tool's name
  argumentSchemasJson.forEach { (key, schemaElement) ->
    val schemaObject = schemaElement as? JsonObject ?: error("Failed to obtain descriptor for argument $name")
    val description = (schemaObject["description"] as? JsonPrimitive)?.contentOrNull ?: error("Failed to obtain description for argument $name")
    val typeString = (schemaObject["type"] as? JsonPrimitive)?.contentOrNull ?: error("Failed to obtain type for argument $name")
    // Only the four JSON scalar types are accepted, so a property typed "array" or "object"
    // throws.
    val type = when (typeString) {
      "number" -> ToolParameterType.Float
      "string" -> ToolParameterType.String
      "boolean" -> ToolParameterType.Boolean
      "integer" -> ToolParameterType.Integer
      else -> error("Unsupported argument type $typeString for argument $name")
    }
    val parameterDescriptor = when (type) {
      is ToolParameterType.String -> ToolParameterDescriptor(key, description, type)
      is ToolParameterType.Boolean -> ToolParameterDescriptor(key, description, type)
      is ToolParameterType.Float -> ToolParameterDescriptor(key, description, type)
      is ToolParameterType.Integer -> ToolParameterDescriptor(key, description, type)
      else -> error("Unsupported argument type $typeString for argument $name")
    }
    // For example, properties {a, b} with required ["a"] give required [a] and optional [b], in
    // the order the properties are iterated.
    if (key in requiredArgumentNames) {
      required.add(parameterDescriptor)
    } else {
      optional.add(parameterDescriptor)
    }
  }

  // The local description from the lambda is out of scope here, so name and description are the
  // tool's own members.
  return ToolDescriptor(
    name = name,
    description = description,
    requiredParameters = required,
    optionalParameters = optional
  )
}
