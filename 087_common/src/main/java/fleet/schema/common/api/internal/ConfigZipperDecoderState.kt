/*
 * Tracks the decoder's position while walking a config tree, with one state per kind of structure.
 * Value holds a single node, and the other states iterate over child zippers and expose the latest
 * element as node. Object yields each map entry's value child, and Mapping yields the key (0) then
 * the value (1) of each entry. Array indexes every child, and Sealed yields the type node, then
 * the parent.
 */
package fleet.schema.common.api.internal

import fleet.schema.common.api.ConfigZipper
import fleet.schema.common.api.childrenSequence
import fleet.schema.common.api.get
import fleet.schema.common.impl.DescriptorWithOuterAnnotations

internal sealed interface ConfigZipperDecoderState {
  val node: ConfigZipper

  data class Value(override val node: ConfigZipper) : ConfigZipperDecoderState
  data class Object(private val parent: ConfigZipper) : RememberinggIteratorOf<ConfigZipper>(parent.childrenSequence().filterIsInstance<ConfigZipper.Map.Entry>()), ConfigZipperDecoderState {
    /**
     * Only valid after the iterator has produced an element; before that, the non-null assertion
     * throws.
     */
    override val node: ConfigZipper
      get() = lastValue!!.childAt(1)
  }

  data class Sealed(private val parent: ConfigZipper) : RememberinggIteratorOf<Pair<Int, ConfigZipper>>(sequenceOf(Pair(0, sealedTypeZipper(parent)), Pair(1, parent))), ConfigZipperDecoderState {
    override val node: ConfigZipper
      get() = lastValue!!.second
  }

  data class Mapping(private val parent: ConfigZipper) : RememberinggIteratorOf<Pair<Int, ConfigZipper>>(parent.childrenSequence().filterIsInstance<ConfigZipper.Map.Entry>().flatMap {
    listOf(Pair(0, it.childAt(0)), Pair(1, it.childAt(1)))
  }), ConfigZipperDecoderState {
    override val node: ConfigZipper
      get() = lastValue!!.second
  }

  data class Array(private val parent: ConfigZipper) : RememberinggIteratorOf<IndexedValue<ConfigZipper>>(parent.childrenSequence().withIndex()), ConfigZipperDecoderState {
    override val node: ConfigZipper
      get() = lastValue!!.value
  }
}

private fun sealedTypeZipper(parent: ConfigZipper): ConfigZipper {
  val descriptor = parent.descriptor ?: throw ConfigZipperDeserializationException("Descriptor shouldn't be null", parent)
  // The cast assumes the parent describes a sealed type; any other descriptor makes it throw.
  val actualDescriptor = DescriptorWithOuterAnnotations(descriptor) as DescriptorWithOuterAnnotations.Sealed
  if (!actualDescriptor.isTyped) throw ConfigZipperDeserializationException("Untyped sealed descriptors are not supported", parent)
  // Without the type property, the concrete subtype cannot be chosen, so decoding stops here.
  return parent.get(actualDescriptor.typePropertyName) ?: throw ConfigZipperDeserializationException("Couldn't determine type", parent)
}
