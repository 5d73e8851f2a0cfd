package fleet.schema.common.api.internal

import fleet.schema.common.api.ConfigZipper
import fleet.schema.common.api.childrenSequence
import fleet.util.logging.KLogger
import fleet.util.logging.KLoggers
import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonNull
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.buildJsonArray
import kotlinx.serialization.json.buildJsonObject

/**
 * Unquoted primitives are tried as strict boolean, then Int, Long and Double, so "3000000000"
 * overflows Int and becomes a Long.
 */
internal fun ConfigZipper.toJsonElement(graceful: Boolean): JsonElement = when (this) {
  is ConfigZipper.Primitive -> when {
    // A quoted string stays a string, so a quoted "true" or "null" is not converted.
    isString() -> JsonPrimitive(content)
    content == "null" -> JsonNull
    else -> content.toBooleanStrictOrNull()?.let(::JsonPrimitive) ?: content.toIntOrNull()?.let(::JsonPrimitive) ?: content.toLongOrNull()?.let(::JsonPrimitive) ?: content.toDoubleOrNull()?.let(::JsonPrimitive) ?: jsonConvertFail(this, graceful)
  }
  is ConfigZipper.Array -> toJsonArray(childrenSequence(), graceful)
  is ConfigZipper.Map -> toJsonObject(childrenSequence(), graceful)
  else -> jsonConvertFail(this, graceful)
}

/**
 * In graceful mode a warning is logged and JsonNull is returned; otherwise the exception carries
 * the node.
 */
private fun jsonConvertFail(node: ConfigZipper, graceful: Boolean): JsonNull = if (graceful) {
  logger.warn { "Could not deserialize node, falling back to null" }
  JsonNull
}
else {
  throw ConfigZipperDeserializationException("Could not deserialize node", node)
}

private fun toJsonObject(props: Sequence<ConfigZipper>, graceful: Boolean): JsonObject = buildJsonObject {
  props.forEach { property ->
    if (property is ConfigZipper.Map.Entry && (property.childAt(0) as? ConfigZipper.Primitive)?.isString() == true) {
      put((property.childAt(0) as ConfigZipper.Primitive).content, property.childAt(1).toJsonElement(graceful))
    }
    else if (!graceful) {
      throw ConfigZipperDeserializationException("Could not deserialize node", property)
    }
  }
}

private fun toJsonArray(items: Sequence<ConfigZipper>, graceful: Boolean): JsonArray = buildJsonArray {
  items.forEach { item ->
    add(item.toJsonElement(graceful))
  }
}

private val logger: KLogger by lazy { KLoggers.logger(ConfigZipperDecoder::class) }
