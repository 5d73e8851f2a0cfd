package fleet.schema.common.impl

import fleet.schema.common.api.ConfigZipper
import fleet.schema.common.api.internal.SyntaxNodeZipper
import kotlinx.serialization.descriptors.PolymorphicKind
import kotlinx.serialization.descriptors.PrimitiveKind
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.descriptors.SerialKind
import kotlinx.serialization.descriptors.StructureKind
import kotlinx.serialization.encoding.CompositeDecoder

/**
 * Enums are treated like primitives here. Any kind not listed, including classes and objects,
 * falls back to Object. The result always goes through unInline().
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
  // An unknown name yields UNKNOWN_NAME rather than an exception, so it maps to null.
  if (index == CompositeDecoder.UNKNOWN_NAME) return null

  return getElementDescriptor(index)
}

val ConfigZipper.actualDescriptor: DescriptorWithOuterAnnotations?
  get() {
    // Syntax-backed zippers, directly or behind one DelegatingZipper layer, supply their own
    // descriptor.
    if (this is SyntaxNodeZipper) return this.actualDescriptor
    if (this is DelegatingZipper && delegate is SyntaxNodeZipper) return (delegate as SyntaxNodeZipper).actualDescriptor

    return (this.descriptor
            ?: return null)
      .let {
        // Reuses an already-wrapped descriptor. A Sealed wrapper may narrow itself using this
        // zipper; if that returns null, the Sealed wrapper is kept.
        it as? DescriptorWithOuterAnnotations
        ?: DescriptorWithOuterAnnotations(it)
      }.let {
        (it as? DescriptorWithOuterAnnotations.Sealed)?.getActualDescriptor(this) ?: it
      }
  }
