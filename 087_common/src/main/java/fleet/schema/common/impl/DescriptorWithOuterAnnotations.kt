/*
 * Wraps kotlinx.serialization descriptors so that annotations on the property holding a value
 * travel with that value's own descriptor, and sorts each descriptor by kind into primitive,
 * array, map, sealed or object variants. The top-level factory picks the variant from the
 * descriptor kind and unwraps inline classes. Sealed variants resolve which concrete subtype a
 * config node matches, either by reading its discriminator property or by testing each subtype
 * against the node's shape. A resolved object records the discriminator as an extra string
 * property in its mutable typeProperties map.
 */
package fleet.schema.common.impl

import fleet.schema.common.api.ConfigZipper
import fleet.schema.common.api.asString
import fleet.schema.common.api.get
import fleet.schema.common.api.internal.multiplatformAnnotationClass
import fleet.schema.protocol.ConfigSchema
import kotlin.reflect.KClass
import kotlinx.serialization.ExperimentalSerializationApi
import kotlinx.serialization.SealedSerializationApi
import kotlinx.serialization.builtins.serializer
import kotlinx.serialization.descriptors.PrimitiveKind
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.descriptors.SerialKind
import kotlinx.serialization.descriptors.elementNames
import kotlinx.serialization.json.JsonClassDiscriminator
import fleet.schema.common.api.internal.SyntaxNodeZipper
import kotlinx.serialization.descriptors.PolymorphicKind
import kotlinx.serialization.descriptors.StructureKind
import kotlinx.serialization.encoding.CompositeDecoder

/**
 * Every SerialDescriptor member delegates to the wrapped descriptor, so kind, names and
 * annotations are its own; outer annotations surface only through allAnnotations and
 * configSchemaAnnotation.
 */
@ExperimentalSerializationApi
@OptIn(SealedSerializationApi::class)
sealed class DescriptorWithOuterAnnotations(
  internal val serialDescriptor: SerialDescriptor,
  private val outerAnnotations: List<Annotation> = emptyList(),
  @Suppress("UNUSED_PARAMETER") nothing: Nothing? = null
) : SerialDescriptor by serialDescriptor {


  companion object {
    /**
     * These are ignored when picking configSchemaAnnotation, so a discriminator or option
     * annotation never shadows a schema annotation listed after it.
     */
    private val skippedAnnotations: List<KClass<out Annotation>> = listOf(
      ConfigSchema.TreatUnexpectedPropertyAsUnused::class,
      ConfigSchema.ProvideForOptional::class,
      JsonClassDiscriminator::class,
    )
  }

  /**
   * Rewraps element 0 with its annotations, the inline class's own and the outer ones, so a value
   * class around String becomes a string Primitive; the factory calls unInline again, so nested
   * inline classes unwrap fully.
   */
  fun unInline(): DescriptorWithOuterAnnotations =
    if (isInline) DescriptorWithOuterAnnotations(
      getElementDescriptor(0),
      getElementAnnotations(0) + annotations + outerAnnotations
    ) else this

  /**
   * Element annotations become outer annotations, and the factory returns the right variant
   * already un-inlined; a new wrapper is built on each call.
   */
  fun getElementActualDescriptor(index: Int): DescriptorWithOuterAnnotations =
    DescriptorWithOuterAnnotations(getElementDescriptor(index),
                                   getElementAnnotations(index))

  /**
   * Outer annotations come first, so property-level ones win any firstOrNull search.
   */
  val allAnnotations: List<Annotation> get() = outerAnnotations + annotations

  /**
   * Null when every annotation is skipped or there are none.
   */
  val configSchemaAnnotation: Annotation?
    get() = allAnnotations.firstOrNull { a ->
      !skippedAnnotations.contains(a.multiplatformAnnotationClass)
    }

  fun elementDescriptorByName(name: String): DescriptorWithOuterAnnotations? {
    val index = getElementIndex(name)
    // Unknown names yield null instead of an index error.
    if (index == CompositeDecoder.UNKNOWN_NAME) return null
    return getElementActualDescriptor(index)
  }

  /**
   * typeProperties holds properties the class does not declare, such as the discriminator, each
   * with its annotations; Sealed fills it on resolution.
   */
  class Object(descriptor: SerialDescriptor,
               outerAnnotations: List<Annotation>,
               internal val typeProperties: MutableMap<String, List<Annotation>> = mutableMapOf()
  ) : DescriptorWithOuterAnnotations(descriptor, outerAnnotations) {

    val additionalProperties: Set<String> get() = typeProperties.keys

    /**
     * A name in typeProperties wins and is described as a plain string with its stored
     * annotations; otherwise both the raw and the wrapped element descriptors are returned, each
     * null for an unknown name.
     */
    fun getElementDescriptors(name: String): Pair<SerialDescriptor?, DescriptorWithOuterAnnotations?> {
      typeProperties[name]?.let { annotations ->
        String.serializer().descriptor.let { descriptor ->
          return Pair(descriptor, DescriptorWithOuterAnnotations(descriptor, annotations))
        }
      }
      return Pair(serialDescriptor.elementDescriptorByName(name), this.elementDescriptorByName(name))
    }

  }

  class Array(descriptor: SerialDescriptor, outerAnnotations: List<Annotation>) : DescriptorWithOuterAnnotations(descriptor, outerAnnotations)

  class Map(descriptor: SerialDescriptor, outerAnnotations: List<Annotation>) :
    DescriptorWithOuterAnnotations(descriptor, outerAnnotations) {
    val keyDescriptor: SerialDescriptor get() = getElementDescriptor(0)
    val valueDescriptor: SerialDescriptor get() = getElementDescriptor(1)
  }

  class Primitive(descriptor: SerialDescriptor, outerAnnotations: List<Annotation>) :
    DescriptorWithOuterAnnotations(descriptor, outerAnnotations) {
    /**
     * Enum and char values count as strings because they are written as string content.
     */
    val isString get() = kind == PrimitiveKind.STRING || kind == SerialKind.ENUM || kind == PrimitiveKind.CHAR
  }

  class Sealed(descriptor: SerialDescriptor, outerAnnotations: List<Annotation>)
    : DescriptorWithOuterAnnotations(descriptor, outerAnnotations) {
    /**
     * The typed form has elements "type" and "value", where value is contextual and its element
     * names are the subtype names.
     */
    val isTyped get() =
      elementsCount == 2 && getElementName(0) == "type" && getElementName(1) == "value" && getElementDescriptor(
        1).kind == SerialKind.CONTEXTUAL
    val declaredTypes get() = if (isTyped) getElementDescriptor(1).elementNames.toList() else emptyList()
    fun descriptorByType(type: String): DescriptorWithOuterAnnotations? {
      if (!isTyped) return null
      return getElementActualDescriptor(1).elementDescriptorByName(type)?.also { d ->
        if (d is Object) {
          // Only this fresh wrapper gets the entry, since getElementActualDescriptor builds a new
          // one per call.
          d.typeProperties[typePropertyName] = getElementAnnotations(0)
        }
      }
    }

    /**
     * Typed: a missing or non-string discriminator or an unknown type name returns this unresolved
     * sealed descriptor, and nested sealed subtypes resolve recursively against the same node.
     * Untyped: every element is checked, then the first match is taken, or null when none matches.
     */
    fun getActualDescriptor(zip: ConfigZipper): DescriptorWithOuterAnnotations? {
      if (isTyped) {
        val tpn = typePropertyName
        val v = zip[tpn] ?: return this
        val type = v.asString() ?: return this
        val config = getElementActualDescriptor(1).elementDescriptorByName(type) ?: return this
        return (if (config is Sealed) config.getActualDescriptor(zip) else config)?.also { d ->
          if (d is Object) {
            d.typeProperties[tpn] = getElementAnnotations(0)
          }
        }
      } else {
        return (0 until elementsCount).map { i ->
          getElementActualDescriptor(i).applyToNode(zip)
        }.find { it != null }
      }
    }

    /**
     * Matching is by shape only: arrays need array nodes, maps and objects need map nodes, and
     * primitives must parse as their kind, so "42" matches INT but "4.2" does not, and BOOLEAN
     * takes only exact "true" or "false".
     */
    private fun DescriptorWithOuterAnnotations.applyToNode(zip: ConfigZipper) =
      when (this) {
        // todo arrays, maps: check element types
        is Array -> if (zip is ConfigZipper.Array) this else null
        is Map -> if (zip is ConfigZipper.Map) this else null
        is Object -> if (zip is ConfigZipper.Map) this else null
        is Sealed -> getActualDescriptor(zip)
        is Primitive -> when {
          zip !is ConfigZipper.Primitive -> null
          // JsonPrimitive accepts any primitive node without parsing.
          serialName == "kotlinx.serialization.json.JsonPrimitive" -> this
          else -> when (kind) {
            PrimitiveKind.BOOLEAN -> zip.content.toBooleanStrictOrNull()
            PrimitiveKind.BYTE -> zip.content.toByteOrNull()
            PrimitiveKind.SHORT -> zip.content.toShortOrNull()
            PrimitiveKind.INT -> zip.content.toIntOrNull()
            PrimitiveKind.LONG -> zip.content.toLongOrNull()
            PrimitiveKind.FLOAT -> zip.content.toFloatOrNull()
            PrimitiveKind.DOUBLE -> zip.content.toDoubleOrNull()
            // CHAR needs a string node with exactly one character.
            PrimitiveKind.CHAR -> zip.content.singleOrNull()?.takeIf { zip.isString }
            PrimitiveKind.STRING -> zip.content.takeIf { zip.isString }
            SerialKind.ENUM -> zip.content.takeIf { zip.isString }
            else -> null
          }?.let { this }
        }
      }

    /**
     * The first JsonClassDiscriminator wins, outer before own, defaulting to "type".
     */
    val typePropertyName get() = allAnnotations.filterIsInstance<JsonClassDiscriminator>().firstOrNull()?.discriminator ?: "type"
  }
}

/**
 * Kinds not listed, such as contextual, open polymorphic or class kinds, become Object.
 */
fun DescriptorWithOuterAnnotations(descriptor: SerialDescriptor, outerAnnotations: List<Annotation> = emptyList()): DescriptorWithOuterAnnotations =
  when (descriptor.kind) {
    PrimitiveKind.BOOLEAN,
    PrimitiveKind.BYTE,
    PrimitiveKind.CHAR,
    PrimitiveKind.DOUBLE,
    PrimitiveKind.FLOAT,
    PrimitiveKind.INT,
    PrimitiveKind.LONG,
    PrimitiveKind.SHORT,
    PrimitiveKind.STRING,
    SerialKind.ENUM -> DescriptorWithOuterAnnotations.Primitive(descriptor, outerAnnotations)
    StructureKind.LIST -> DescriptorWithOuterAnnotations.Array(descriptor, outerAnnotations)
    StructureKind.MAP -> DescriptorWithOuterAnnotations.Map(descriptor, outerAnnotations)
    is PolymorphicKind.SEALED -> DescriptorWithOuterAnnotations.Sealed(descriptor, outerAnnotations)
    else -> DescriptorWithOuterAnnotations.Object(descriptor, outerAnnotations)
  }.unInline()

fun SerialDescriptor.elementDescriptorByName(name: String): SerialDescriptor? {
  val index = getElementIndex(name)
  if (index == CompositeDecoder.UNKNOWN_NAME) return null

  return getElementDescriptor(index)
}

fun ConfigZipper.getActualDescriptor(): DescriptorWithOuterAnnotations? {
    // Syntax node zippers, direct or behind a DelegatingZipper, already hold a resolved
    // descriptor.
    if (this is SyntaxNodeZipper) return this.actualDescriptor
    if (this is DelegatingZipper<*> && delegate is SyntaxNodeZipper) return (delegate as SyntaxNodeZipper).actualDescriptor

    // Otherwise the zipper's descriptor is wrapped if needed and, when sealed, resolved against
    // this node, keeping the sealed wrapper if resolution gives null.
    return (this.descriptor
            ?: return null)
      .let {
        it as? DescriptorWithOuterAnnotations
        ?: DescriptorWithOuterAnnotations(it)
      }.let {
        (it as? DescriptorWithOuterAnnotations.Sealed)?.getActualDescriptor(this) ?: it
      }
  }
