/*
 * Exposes a syntax node's resolved descriptor and its start and end offsets.
 */
package fleet.schema.common.api.internal

import fleet.schema.common.impl.DescriptorWithOuterAnnotations

interface SyntaxNodeZipper {
  val actualDescriptor: DescriptorWithOuterAnnotations?
  val location: ConfigZipperLocation
}
