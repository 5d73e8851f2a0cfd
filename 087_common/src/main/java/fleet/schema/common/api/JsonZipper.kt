/*
 * Turns a serializable value, or raw JSON, into a tree of zippers, attaching schema descriptors to
 * nodes wherever they are known. JSON primitives, arrays and objects become primitive, array and
 * map zippers. Each object field becomes a map-entry zipper with two children: a string key zipper
 * and the zipper for its value. Each child is wrapped in a Child block around a nested
 * toConfigZipper call.
 */
package fleet.schema.common.api

import fleet.api.FileAddress
import fleet.schema.common.impl.ArrayZipper
import fleet.schema.common.impl.Child
import fleet.schema.common.impl.DescriptorWithOuterAnnotations
import fleet.schema.common.impl.MapEntryZipper
import fleet.schema.common.impl.MapZipper
import fleet.schema.common.impl.PrimitiveZipper
import kotlinx.collections.immutable.persistentListOf
import kotlinx.collections.immutable.toPersistentList
import kotlinx.serialization.KSerializer
import kotlinx.serialization.builtins.serializer
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive
import org.jetbrains.annotations.ApiStatus

/**
 * Encodes with the default Json settings, then builds the tree using the serializer's own
 * descriptor.
 */
@ApiStatus.Internal
fun <T> T.toConfigZipper(serializer: KSerializer<T>, correspondingFileAddress: FileAddress? = null): ConfigZipper =
  Json.Default.encodeToJsonElement(serializer, this).toConfigZipper(serializer.descriptor, correspondingFileAddress)

@ApiStatus.Experimental
fun JsonElement.toConfigZipper(descriptor: SerialDescriptor?, correspondingFileAddress: FileAddress? = null): ConfigZipper {
  val descriptorWithAnnotations: DescriptorWithOuterAnnotations? = descriptor?.run { DescriptorWithOuterAnnotations(this) }

  // A sealed descriptor is resolved to its concrete variant by inspecting the untyped structure first
  val actualDescriptor: DescriptorWithOuterAnnotations? = if (descriptorWithAnnotations is DescriptorWithOuterAnnotations.Sealed) {
    // This probe is built with no descriptor; passing the sealed descriptor would reach this same
    // branch again and recurse without end.
    val typeMetaInformationExtractingZipper = toConfigZipper(null)
    descriptorWithAnnotations.getActualDescriptor(typeMetaInformationExtractingZipper)
  } else {
    descriptorWithAnnotations
  }

  // The node keeps the declared descriptor, while its children use the resolved one. Array
  // elements all take element 0's descriptor, and only the root node gets the file address.
  return when (this) {
    is JsonPrimitive -> PrimitiveZipper(descriptor, content, isString, correspondingFileAddress)
    is JsonArray -> map { child -> Child { child.toConfigZipper(actualDescriptor?.getElementDescriptor(0)) } }
      .toPersistentList()
      .let { l -> ArrayZipper(descriptor, l, correspondingFileAddress) }
    is JsonObject -> map { (key, value) ->
      Child {
        // A map descriptor supplies both the key and value types. An object descriptor uses string
        // keys and looks up the field's descriptor by its key. Anything else leaves both null.
        val (keyDescriptor, valueDescriptor) = when (actualDescriptor) {
          is DescriptorWithOuterAnnotations.Map -> actualDescriptor.keyDescriptor to actualDescriptor.valueDescriptor
          is DescriptorWithOuterAnnotations.Object -> String.serializer().descriptor to actualDescriptor.getElementDescriptors(key).second
          else -> null to null
        }
        MapEntryZipper(null, persistentListOf(
          Child { PrimitiveZipper(keyDescriptor, key, true) },
          Child { value.toConfigZipper(valueDescriptor) }
        ))
      }
    }.toPersistentList()
      .let { l -> MapZipper(descriptor, l, correspondingFileAddress) }
  }
}
