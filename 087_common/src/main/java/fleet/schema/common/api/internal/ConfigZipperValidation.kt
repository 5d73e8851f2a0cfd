/*
 * Checks a configuration tree, walked through ConfigZipper nodes, against kotlinx.serialization
 * descriptors and collects SchemaViolation entries. The main validate resolves the node's
 * descriptor and stops at the first structural problem: an unresolved expression, a sealed type,
 * an unquoted map key or a kind mismatch. Otherwise it recurses into the children, checks object
 * keys, and runs an annotation-selected custom validator on a decoded value only when no error has
 * been found so far. The public overload builds that validator map from ConfigSchemaEntity.all()
 * and returns only errors. The ifValid callback runs bottom-up: children first, then the parent,
 * and only for error-free subtrees.
 */
package fleet.schema.common.api.internal

import fleet.schema.common.api.ConfigZipper
import fleet.schema.common.api.ParametrizedConfigSchemaValidator
import fleet.schema.common.api.SchemaValidationResult
import fleet.schema.common.api.asString
import fleet.schema.common.api.childrenSequence
import fleet.schema.common.api.key
import fleet.schema.common.api.value
import fleet.schema.common.impl.ConfigSchemaEntity
import fleet.schema.common.impl.DescriptorWithOuterAnnotations
import fleet.schema.common.impl.getActualDescriptor
import fleet.schema.protocol.ConfigSchema
import kotlinx.serialization.KSerializer
import kotlinx.serialization.SerializationException
import kotlinx.serialization.descriptors.PolymorphicKind
import kotlinx.serialization.descriptors.PrimitiveKind
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.descriptors.SerialKind
import kotlinx.serialization.descriptors.StructureKind
import kotlinx.serialization.descriptors.elementNames
import kotlin.reflect.KClass

/**
 * Keys the validators by each entity's kind; if two entities share a kind, associate keeps the
 * last one.
 */
@Suppress("MemberVisibilityCanBePrivate")
fun ConfigZipper.validate(configSchemaAnnotation: Annotation? = null): List<SchemaViolation> {
  val validators: Map<KClass<out Any>, Pair<KSerializer<*>, ParametrizedConfigSchemaValidator<*, *>>> = ConfigSchemaEntity.all().associate {
    it.kind to (it.serializer to it.validator)
  }
  // only error violations are returned
  return validate(validators, configSchemaAnnotation).filter { it.isError }
}

fun ConfigZipper.validate(
  validators: Map<KClass<out Any>, Pair<KSerializer<*>, ParametrizedConfigSchemaValidator<*, *>>> = emptyMap(),
  configSchemaAnnotation: Annotation? = null,
  ifValid: (ConfigZipper) -> Unit = {},
): List<SchemaViolation> = buildList {
  val descriptor = getActualDescriptor()
  // A node that has a raw descriptor but no resolved one is reported as an invalid expression, and
  // its subtree is not visited.
  if (descriptor == null && this@validate.descriptor != null) {
    add(SchemaViolation(this@validate, "Invalid expression"))
    return@buildList
  }

  // Sealed descriptors go only through sealedClassViolations; their children are never validated
  // here.
  if (descriptor is DescriptorWithOuterAnnotations.Sealed) {
    addAll(sealedClassViolations())
    return@buildList
  }

  // A Primitive at index 0 is the key of a map entry, so its grandparent is the map itself; an
  // unquoted key such as 1 in {1: "a"} is rejected.
  if (this@validate is ConfigZipper.Primitive && !isString && index == 0 && parent?.parent?.getActualDescriptor()?.kind == StructureKind.MAP) {
    add(SchemaViolation(this@validate, "Map keys should be wrapped in \"\""))
    return@buildList
  }

  val mismatchedType = checkMatchesDescriptor()
  if (mismatchedType != null) {
    add(SchemaViolation(this@validate, mismatchedType))
    return@buildList
  }

  // Children get the validators and ifValid but not configSchemaAnnotation, so each child finds
  // its own annotation through getAnnotation.
  addAll(childrenSequence().flatMap { zipper ->
    zipper.validate(validators, ifValid = ifValid)
  })

  if (this@validate is ConfigZipper.Map && descriptor is DescriptorWithOuterAnnotations.Object) {
    val treatUnexpectedPropertyAsUnused = descriptor.allAnnotations.filterIsInstance<ConfigSchema.TreatUnexpectedPropertyAsUnused>().isNotEmpty()
    addAll(objectKeysViolations(treatUnexpectedPropertyAsUnused))
  }

  // Errors from this node or any descendant skip the custom validator; non-error violations such
  // as "Unused property" do not block it.
  if (any { it.isError }) {
    return@buildList
  }

  val annotation = configSchemaAnnotation?: getAnnotation()
  if (annotation != null) {
    val kind: KClass<out Any> = when (annotation) {
      is ConfigSchema -> annotation.type
      else -> multiplatformAnnotationClass(annotation)
    }

    // No registered validator for the annotation's kind means nothing more is checked for this
    // node.
    val pair = validators[kind]
    if (pair != null) {
      val (serializer, validator) = pair
      // A SerializationException while decoding is swallowed and adds no violation; a null decoded
      // value or a failed cast of the validator also adds nothing.
      try {
        val decoded = serializer.deserialize(ConfigZipperDecoder(this@validate))
        if (decoded != null) {
          @Suppress("UNCHECKED_CAST")
          val result = (validator as? ParametrizedConfigSchemaValidator<Annotation, Any>)?.validate(annotation, decoded)
          if (result is SchemaValidationResult.InvalidSchema) {
            add(SchemaViolation(this@validate, result.violation))
          }
        }
      }
      catch (e: SerializationException) {
      }
    }
  }

  // ifValid fires only if this node's list, which already includes its children's violations,
  // holds no error.
  if (none { it.isError }) {
    ifValid(this@validate)
  }
}

/**
 * A sealed value must be an object with exactly one type property; a missing property is reported
 * on the object and duplicates on each key, while a single one reports its value with the declared
 * type names.
 */
private fun ConfigZipper.sealedClassViolations(): List<SchemaViolation> = buildList {
  if (this@sealedClassViolations !is ConfigZipper.Map) {
    add(SchemaViolation(this@sealedClassViolations, "Expected an object"))
    return@buildList
  }

  // When called from validate this cast always succeeds; any other descriptor yields no
  // violations.
  val descriptor = getActualDescriptor() as? DescriptorWithOuterAnnotations.Sealed ?: return@buildList

  val typeName = descriptor.typePropertyName
  // Key matching compares the content only, so a quoted and an unquoted key with the type name
  // both count.
  val typeProperties = childrenSequence()
    .filterIsInstance<ConfigZipper.Map.Entry>()
    .filter { (it.key as? ConfigZipper.Primitive)?.content == typeName }
    .toList()

  when {
    typeProperties.isEmpty() -> add(SchemaViolation(this@sealedClassViolations, "Expected property \"$typeName\""))
    typeProperties.size > 1 -> typeProperties.forEach {
      add(SchemaViolation(it.key, "Duplicate property \"$typeName\""))
    }
    else -> add(SchemaViolation(typeProperties.single().value, "Value should be one of: ${descriptor.declaredTypes.joinToString(", ") { "\"$it\"" }}."))
  }
}

private fun ConfigZipper.objectKeysViolations(treatUnexpectedPropertyAsUnused: Boolean): List<SchemaViolation> = buildList {
  val descriptor = getActualDescriptor() as? DescriptorWithOuterAnnotations.Object ?: return@buildList
  val allKeys = mutableMapOf<String, ConfigZipper>()

  // Additional properties count as known keys in addition to the descriptor's element names.
  val knownKeys = (descriptor.elementNames + descriptor.additionalProperties).toSet()

  // Only entry keys that are Primitive nodes are checked; other key shapes are skipped.
  val keyZippers = (0 until childrenCount).asSequence()
    .map { childAt(it) }
    .filterIsInstance<ConfigZipper.Map.Entry>()
    .map { it.childAt(0) }
    .filterIsInstance<ConfigZipper.Primitive>()
  for (keyZipper in keyZippers) {
    val mismatchedType = keyZipper.checkMatchesDescriptor()
    // An unknown key is reported and kept out of duplicate tracking; keys that fail the type check
    // skip the unknown-key test.
    if (mismatchedType == null && keyZipper.content !in knownKeys) {
      add(if (treatUnexpectedPropertyAsUnused) {
        SchemaViolation(keyZipper, "Unused property", isError = false)
      }
      else
        SchemaViolation(keyZipper, "Unexpected property")
      )
      continue
    }
    // put returns the earlier zipper for the same key, so both occurrences are flagged; with three
    // equal keys the middle one is flagged twice.
    val duplicatedKey = allKeys.put(keyZipper.content, keyZipper)
    if (duplicatedKey != null) {
      add(SchemaViolation(keyZipper, "Duplicate property \"${keyZipper.content}\""))
      add(SchemaViolation(duplicatedKey, "Duplicate property \"${keyZipper.content}\""))
    }
  }

  // A missing key is required when it is an additional property or a non-optional element; the
  // short-circuit keeps getElementIndex off additional-property names.
  knownKeys.forEach { key ->
    if (key !in allKeys && (key in descriptor.additionalProperties || !descriptor.isElementOptional(descriptor.getElementIndex(key))))
      add(SchemaViolation(this@objectKeysViolations, "Expected property \"$key\""))
  }
}

/**
 * Returns null when the node is an R and f succeeds, and otherwise the descriptor's message; only
 * IllegalArgumentException is caught, which also covers NumberFormatException and require
 * failures.
 */
private inline fun <reified R: ConfigZipper> ConfigZipper.convert(f: (R) -> Unit): String? =
  // if casting one type fails - it's likely an error
  when (this) {
    !is R -> getActualDescriptor()?.errorMessage()
    else -> try {
      f(this)
      null
    }
    catch (e: IllegalArgumentException) {
      getActualDescriptor()?.errorMessage()
    }
  }

@Suppress("IMPLICIT_CAST_TO_ANY")
private fun ConfigZipper.checkMatchesDescriptor(): String? {
  val descriptor = getActualDescriptor() ?: return null

  // A JsonPrimitive target accepts any primitive node, quoted or not.
  if (descriptor.serialName == "kotlinx.serialization.json.JsonPrimitive") {
    if (this !is ConfigZipper.Primitive) {
      return "Expected a primitive"
    }
    return null
  }
  // Only an unquoted null is accepted for a nullable descriptor; the quoted string "null" goes
  // through the normal kind checks.
  if (this is ConfigZipper.Primitive && !isString && content == "null" && descriptor.isNullable) {
    return null
  }

  val kindError = when (descriptor.kind) {
    PrimitiveKind.BOOLEAN -> convert<ConfigZipper.Primitive> {
      it.content.toBooleanStrict()
    }
    PrimitiveKind.BYTE -> convert<ConfigZipper.Primitive> {
      it.content.toByte()
    }
    PrimitiveKind.CHAR -> convert<ConfigZipper.Primitive> {
      // "a" passes, while "ab" or an unquoted 1 gives "Expected a single character".
      require(it.isString && it.content.length == 1)
    }
    PrimitiveKind.DOUBLE -> convert<ConfigZipper.Primitive> {
      it.content.toDouble()
    }
    PrimitiveKind.FLOAT -> convert<ConfigZipper.Primitive> {
      it.content.toFloat()
    }
    PrimitiveKind.INT -> convert<ConfigZipper.Primitive> {
      // Parsing decides the type, so 3.0 fails as an integer, and 300 fails toByte for BYTE
      // because it is out of range.
      it.content.toInt()
    }
    PrimitiveKind.LONG -> convert<ConfigZipper.Primitive> {
      it.content.toLong()
    }
    PrimitiveKind.SHORT -> convert<ConfigZipper.Primitive> {
      it.content.toShort()
    }
    PrimitiveKind.STRING -> convert<ConfigZipper.Primitive> {
      require(it.isString)
    }
    SerialKind.ENUM -> convert<ConfigZipper.Primitive> {
      require(it.isString)
    }
    StructureKind.CLASS -> convert<ConfigZipper.Map> { }
    StructureKind.LIST -> convert<ConfigZipper.Array> { }
    StructureKind.MAP -> convert<ConfigZipper.Map> { }
    StructureKind.OBJECT -> convert<ConfigZipper.Map> { }
    // These kinds throw IllegalStateException from error(), which convert does not catch.
    PolymorphicKind.SEALED -> error("Unsupported descriptor kind: ${descriptor.kind}")
    PolymorphicKind.OPEN -> error("Unsupported descriptor kind: ${descriptor.kind}")
    SerialKind.CONTEXTUAL -> error("Unsupported descriptor kind: ${descriptor.kind}")
  }

  if (kindError != null) return kindError

  if (descriptor.kind == SerialKind.ENUM) {
    val validValues = descriptor.elementNames.toList()
    // Enum names match case-insensitively, so "RED" matches an entry named red; a null asString()
    // never matches.
    if (validValues.map { it.lowercase() }.contains(asString()?.lowercase()).not()) {
      return "Value should be one of: ${validValues.joinToString(", ") { "\"$it\"" }}."
    }
  }

  return null
}

/**
 * Maps a descriptor kind to the message used when a value has the wrong shape; polymorphic and
 * contextual kinds throw.
 */
private fun SerialDescriptor.errorMessage(): String = when (kind) {
  PrimitiveKind.BOOLEAN -> "Expected true or false"
  PrimitiveKind.INT, PrimitiveKind.BYTE, PrimitiveKind.SHORT, PrimitiveKind.LONG -> "Expected an integer number"
  PrimitiveKind.DOUBLE, PrimitiveKind.FLOAT -> "Expected a number"
  PrimitiveKind.CHAR -> "Expected a single character"
  PrimitiveKind.STRING -> "Expected a string"
  SerialKind.ENUM -> "Expected a string"
  StructureKind.CLASS -> "Expected an object"
  StructureKind.LIST -> "Expected an array"
  StructureKind.MAP -> "Expected an object"
  StructureKind.OBJECT -> "Expected an object"
  PolymorphicKind.SEALED -> error("Unsupported descriptor kind: $kind")
  PolymorphicKind.OPEN -> error("Unsupported descriptor kind: $kind")
  SerialKind.CONTEXTUAL -> error("Unsupported descriptor kind: $kind")
}

@Suppress("IMPLICIT_CAST_TO_ANY")
fun ConfigZipper.getAnnotation(): Annotation? {
  val descriptor = getActualDescriptor()
  return descriptor?.configSchemaAnnotation
}
