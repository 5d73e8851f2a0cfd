/*
 * Decodes kotlinx.serialization values directly from a ConfigZipper tree, and converts zipper
 * nodes into JsonElement for serializers that ask for raw JSON. Each decoder wraps one
 * ConfigZipperDecoderState. beginStructure checks the node's descriptor kind against the requested
 * one and returns a child decoder whose state walks the node's children. decodeElementIndex
 * advances that state, and endStructure checks it for leftovers. Primitives are parsed from the
 * Primitive node's text content, and parse failures become ConfigZipperDeserializationException
 * pointing at the node. The graceful flag is only read by JSON conversion, where unconvertible
 * nodes become JsonNull with a warning instead of an exception.
 */
package fleet.schema.common.api.internal

import fleet.schema.common.api.ConfigZipper
import kotlin.reflect.typeOf
import kotlinx.serialization.SealedSerializationApi
import kotlinx.serialization.descriptors.PolymorphicKind
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.descriptors.StructureKind
import kotlinx.serialization.encoding.AbstractDecoder
import kotlinx.serialization.encoding.CompositeDecoder
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonDecoder
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.modules.EmptySerializersModule
import kotlinx.serialization.modules.SerializersModule
import fleet.schema.common.api.childrenSequence
import fleet.util.logging.KLogger
import fleet.util.logging.KLoggers
import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonNull
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.buildJsonArray
import kotlinx.serialization.json.buildJsonObject

@OptIn(SealedSerializationApi::class)
internal class ConfigZipperDecoder private constructor(
  private val state: ConfigZipperDecoderState,
  private val graceful: Boolean
) : AbstractDecoder(), JsonDecoder {
  /**
   * Uses the default Json configuration for JsonDecoder callers, and the serializers module is
   * empty, so no contextual or polymorphic serializers are registered here.
   */
  override val json: Json = Json
  override val serializersModule: SerializersModule = EmptySerializersModule()

  /**
   * Decoding starts in the Value state on the root node.
   */
  constructor(node: ConfigZipper, graceful: Boolean = false)
    : this(ConfigZipperDecoderState.Value(node), graceful)

  private val node: ConfigZipper get() = state.node

  /**
   * Non-primitive nodes such as arrays and maps are rejected, and the error reports the decoder's
   * current node, which is the receiver at every call site in this class.
   */
  private fun ConfigZipper.toPrimitive(): ConfigZipper.Primitive {
    return (this as? ConfigZipper.Primitive)
           ?: throw ConfigZipperDeserializationException("Expected a primitive", this@ConfigZipperDecoder.node)
  }

  /**
   * Turns IllegalArgumentException from parsing or require (NumberFormatException is a subclass)
   * into a deserialization error that names the target type. For example, decodeInt on content abc
   * fails with Expected a kotlin.Int.
   */
  private inline fun <T, reified R> T.convert(f: T.() -> R): R {
    return try {
      f()
    }
    catch (e: IllegalArgumentException) {
      throw ConfigZipperDeserializationException("Expected a ${typeOf<R>()}", node)
    }
  }

  override fun decodeBoolean(): Boolean {
    val primitive = node.toPrimitive()
    // toBooleanStrict accepts only exact true or false, so True or 1 fail.
    return primitive.convert { content.toBooleanStrict() }
  }

  override fun decodeByte(): Byte {
    val primitive = node.toPrimitive()
    return primitive.convert { content.toByte() }
  }

  override fun decodeChar(): Char {
    val primitive = node.toPrimitive()
    return primitive.convert {
      // A char must be a string of exactly one character, so "ab" or an empty string fails the
      // require.
      require(content.length == 1)
      content[0]
    }
  }

  override fun decodeDouble(): Double {
    val primitive = node.toPrimitive()
    return primitive.convert { content.toDouble() }
  }

  override fun decodeFloat(): Float {
    val primitive = node.toPrimitive()
    return primitive.convert { content.toFloat() }
  }

  override fun decodeInt(): Int {
    val primitive = node.toPrimitive()
    return primitive.convert { content.toInt() }
  }

  override fun decodeLong(): Long {
    val primitive = node.toPrimitive()
    return primitive.convert { content.toLong() }
  }

  override fun decodeShort(): Short {
    val primitive = node.toPrimitive()
    return primitive.convert { content.toShort() }
  }

  override fun decodeString(): String =
    node.toPrimitive().content

  override fun decodeNotNullMark(): Boolean {
    // Only an unquoted null primitive counts as null; a quoted "null" string and any array or map
    // are treated as non-null.
    val node = node as? ConfigZipper.Primitive
    return node == null || node.isString || node.content != "null"
  }

  override fun decodeJsonElement(): JsonElement = node.toJsonElement(graceful)

  override fun decodeNull(): Nothing? {
    val primitive = node.toPrimitive()
    // Confirms the node is the unquoted null literal, and anything else raises through convert.
    primitive.convert {
      require(!primitive.isString && primitive.content == "null")
    }
    return null
  }

  override fun decodeEnum(enumDescriptor: SerialDescriptor): Int {
    return enumDescriptor.getElementIndex(node.toPrimitive().content)
  }

  override fun beginStructure(descriptor: SerialDescriptor): CompositeDecoder {
    // The node's own descriptor kind must equal the requested kind, except that a SEALED node may
    // be read with a CLASS descriptor. For example, a node of kind MAP requested as LIST is
    // rejected.
    val nodeKind = node.descriptor?.kind
    if (nodeKind != descriptor.kind &&
        ! (nodeKind == PolymorphicKind.SEALED && descriptor.kind == StructureKind.CLASS)) { // hack
      throw ConfigZipperDeserializationException("Descriptor doesn't match node", node)
    }
    // The child decoder's state type decides how decodeElementIndex walks this node's children.
    return when (descriptor.kind) {
      StructureKind.LIST -> ConfigZipperDecoder(ConfigZipperDecoderState.Array(node), graceful)
      StructureKind.MAP -> ConfigZipperDecoder(ConfigZipperDecoderState.Mapping(node), graceful)
      StructureKind.CLASS, StructureKind.OBJECT -> ConfigZipperDecoder(ConfigZipperDecoderState.Object(node), graceful)
      PolymorphicKind.SEALED -> ConfigZipperDecoder(ConfigZipperDecoderState.Sealed(node), graceful)
      else -> error("Unsupported SerialKind: ${descriptor.kind}")
    }
  }

  /**
   * Returns the next element index for the current state, or DECODE_DONE once its children are
   * exhausted.
   */
  override fun decodeElementIndex(descriptor: SerialDescriptor): Int {
    when (state) {
      is ConfigZipperDecoderState.Object -> {
        // Each object property's first child is its key, decoded as a string and matched against
        // the descriptor. Unknown keys keep the loop going to the next property, and a
        // non-primitive key throws.
        var index = CompositeDecoder.UNKNOWN_NAME
        // skip properties whose names the descriptor doesn't know
        while (index == CompositeDecoder.UNKNOWN_NAME) {
          if (!state.hasNext()) {
            return CompositeDecoder.DECODE_DONE
          }
          val property = state.next()
          val key = property.childAt(0).let {
            ConfigZipperDecoder(ConfigZipperDecoderState.Value(it), graceful).decodeString()
          }
          index = descriptor.getElementIndex(key)
        }
        return index
      }
      is ConfigZipperDecoderState.Array -> {
        return if (state.hasNext()) {
          // Array, Mapping and Sealed states yield index pairs directly, and the second component
          // is ignored here.
          val (index, _) = state.next()
          index
        }
        else {
          CompositeDecoder.DECODE_DONE
        }
      }
      is ConfigZipperDecoderState.Mapping -> {
        return if (state.hasNext()) {
          val (index, _) = state.next()
          index
        }
        else {
          CompositeDecoder.DECODE_DONE
        }
      }
      is ConfigZipperDecoderState.Sealed -> {
        return if (state.hasNext()) {
          val (index, _) = state.next()
          index
        }
        else {
          CompositeDecoder.DECODE_DONE
        }
      }
      else -> error("Impossible")
    }
  }

  /**
   * If the state is an iterator with remaining children, decoding fails rather than dropping them.
   */
  override fun endStructure(descriptor: SerialDescriptor) {
    when {
      state is Iterator<*> && state.hasNext() -> throw ConfigZipperDeserializationException("$node has unhandled items", node)
      else -> Unit
    }
  }
}

/**
 * Primitives are tried in this order: string, null literal, strict boolean, Int, Long, then
 * Double. For example, 42 gives an Int, 3000000000 overflows Int and gives a Long, 1.5 gives a
 * Double, and unquoted abc goes to jsonConvertFail.
 */
internal fun ConfigZipper.toJsonElement(graceful: Boolean): JsonElement = when (this) {
  is ConfigZipper.Primitive -> when {
    isString -> JsonPrimitive(content)
    content == "null" -> JsonNull
    else -> content.toBooleanStrictOrNull()?.let(::JsonPrimitive) ?: content.toIntOrNull()?.let(::JsonPrimitive) ?: content.toLongOrNull()?.let(::JsonPrimitive) ?: content.toDoubleOrNull()?.let(::JsonPrimitive) ?: jsonConvertFail(this, graceful)
  }
  is ConfigZipper.Array -> toJsonArray(childrenSequence(), graceful)
  is ConfigZipper.Map -> toJsonObject(childrenSequence(), graceful)
  else -> jsonConvertFail(this, graceful)
}

/**
 * Declared to return JsonNull so it can end the elvis chain. In graceful mode it logs and yields
 * null, and otherwise it throws for the node.
 */
private fun jsonConvertFail(node: ConfigZipper, graceful: Boolean): JsonNull = if (graceful) {
  logger.warn { "Could not deserialize node, falling back to null" }
  JsonNull
}
else {
  throw ConfigZipperDeserializationException("Could not deserialize node", node)
}

/**
 * Only Map.Entry properties whose first child is a string primitive become keys. Other properties
 * are dropped when graceful and raise otherwise.
 */
private fun toJsonObject(props: Sequence<ConfigZipper>, graceful: Boolean): JsonObject = buildJsonObject {
  props.forEach { property ->
    if (property is ConfigZipper.Map.Entry && (property.childAt(0) as? ConfigZipper.Primitive)?.isString == true) {
      put((property.childAt(0) as ConfigZipper.Primitive).content, property.childAt(1).toJsonElement(graceful))
    }
    else if (!graceful) {
      throw ConfigZipperDeserializationException("Could not deserialize node", property)
    }
  }
}

/**
 * Each item converts in order with the same graceful setting.
 */
private fun toJsonArray(items: Sequence<ConfigZipper>, graceful: Boolean): JsonArray = buildJsonArray {
  items.forEach { item ->
    add(item.toJsonElement(graceful))
  }
}

/**
 * Created on first use, so only conversions that fall back to null touch it.
 */
private val logger: KLogger by lazy { KLoggers.logger(ConfigZipperDecoder::class) }
