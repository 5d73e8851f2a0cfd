/*
 * Turns a tool's argument serializer descriptor into a JSON schema and packages it, with the
 * tool's name and description, as an LLM function definition. Schema building recurses through the
 * descriptor, unwrapping inline classes and descending into list items and class properties.
 * Descriptions come from a Description annotation's text or else from a Description.Dynamic
 * provider. That provider is looked up by class among entities created through
 * registerToolDescriptionProvider, so it must be registered before the schema is built.
 */
package fleet.ai.cloud.common.llm

import ai.grazie.model.llm.chat.function.LLMFunction
import ai.grazie.model.llm.chat.function.LLMFunctionParameters
import ai.grazie.utils.json.JSONObject
import com.jetbrains.rhizomedb.entity
import fleet.kernel.plugins.ContributionPoint
import fleet.kernel.plugins.ContributionScope
import kotlin.reflect.KClass
import kotlinx.serialization.ExperimentalSerializationApi
import kotlinx.serialization.descriptors.PolymorphicKind
import kotlinx.serialization.descriptors.PrimitiveKind
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.descriptors.SerialKind
import kotlinx.serialization.descriptors.StructureKind
import kotlinx.serialization.descriptors.elementNames
import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive

fun AiFunctionTool<*>.toLlmFunction(): LLMFunction {
  return LLMFunction(
    name = name,
    description = description,
    parameters = LLMFunctionParameters(schema = JSONObject(buildRawSchema()))
  )
}

/**
 * Builds a JSON schema of the tool arguments from the descriptor of their serializer.
 */
@OptIn(ExperimentalSerializationApi::class)
fun ToolSchemaDescription<*>.buildRawSchema(): JsonObject {
  // A description passed in for a property wins over annotations on the property's type; with
  // neither, the description is an empty string.
  fun toLlmSchema(descriptor: SerialDescriptor, description: String? = null): JsonObject {
    val actualDescription = description ?: obtainDescription(descriptor.annotations) ?: ""
    // An inline class is described as its single wrapped element, and the outer description is
    // passed along so the inner type does not replace it.
    if (descriptor.isInline) {
      return toLlmSchema(
        descriptor.getElementDescriptor(0),
        actualDescription
      )
    }
    val fieldType = when (descriptor.kind) {
      StructureKind.CLASS,
      StructureKind.OBJECT -> "object"
      // These kinds have no schema mapping, so generation throws IllegalStateException; for
      // example, a Map<String, Int> argument fails here.
      StructureKind.MAP,
      SerialKind.CONTEXTUAL,
      PrimitiveKind.CHAR,
      PolymorphicKind.OPEN,
      PolymorphicKind.SEALED -> error("Unsupported kind: ${descriptor.kind}")
      StructureKind.LIST -> "array"
      SerialKind.ENUM -> "string"
      PrimitiveKind.BOOLEAN -> "boolean"
      PrimitiveKind.BYTE,
      PrimitiveKind.SHORT,
      PrimitiveKind.INT,
      PrimitiveKind.LONG -> "integer"
      PrimitiveKind.FLOAT,
      PrimitiveKind.DOUBLE -> "number"
      PrimitiveKind.STRING -> "string"
    }
    val properties = mutableMapOf<String, JsonElement>(
      "type" to JsonPrimitive(fieldType),
      "description" to JsonPrimitive(actualDescription.trimMargin())
    )
    if (descriptor.kind == SerialKind.ENUM) {
      properties["enum"] = JsonArray(descriptor.elementNames.map { JsonPrimitive(it) })
    }

    if (descriptor.kind == StructureKind.LIST) {
      properties["items"] = toLlmSchema(descriptor.getElementDescriptor(0))
    }
    if (fieldType == "object") {
      properties["properties"] = JsonObject((0 until descriptor.elementsCount).associate {
        descriptor.getElementName(it) to
        toLlmSchema(
          descriptor = descriptor.getElementDescriptor(it),
          description = obtainDescription(descriptor.getElementAnnotations(it))
        )
      })
      // A property is listed as required unless it has a default value, so `val limit: Int = 10`
      // is left out.
      properties["required"] = JsonArray((0 until descriptor.elementsCount).filter { !descriptor.isElementOptional(it) }.map {
        JsonPrimitive(descriptor.getElementName(it))
      })
    }
    return JsonObject(properties)
  }

  return toLlmSchema(serializer.descriptor)
}

private fun obtainDescription(annotations: List<Annotation>): String? {
  return annotations.filterIsInstance<Description>().firstOrNull()?.text ?: obtainDynamicDescription(annotations)
}

private fun obtainDynamicDescription(annotations: List<Annotation>): String? {
  // If the provider class was never registered, the lookup yields null and so does the
  // description.
  return annotations.filterIsInstance<Description.Dynamic>().firstOrNull()?.let { annotation ->
    obtainDescriptionProvider(annotation.provider)
  }?.text()?.trimMargin()
}

@ContributionPoint
fun ContributionScope.registerToolDescriptionProvider(provider: Description.Provider) {
  // The provider is stored under its runtime class so obtainDescriptionProvider can find it from
  // the class named in the annotation.
  new(ToolDescriptionProviderEntity) {
    this[ToolDescriptionProviderEntity.Class] = provider::class
    this[ToolDescriptionProviderEntity.Provider] = provider
  }
}

private fun obtainDescriptionProvider(kc: KClass<out Description.Provider>): Description.Provider? {
  return entity(ToolDescriptionProviderEntity.Class, kc)?.provider
}
