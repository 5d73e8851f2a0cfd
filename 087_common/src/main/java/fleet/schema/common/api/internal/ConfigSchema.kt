/*
 * Stores file-to-descriptor provider functions as DescriptorByFileEntity entities. descriptorFor
 * queries them in iteration order and returns the first non-null result, or null.
 */
package fleet.schema.common.api.internal

import fleet.api.FileAddress
import fleet.kernel.plugins.ContributionScope

fun ContributionScope.descriptorByFile(provider: (FileAddress) -> DescriptorHolder?) {
  new(DescriptorByFileEntity) {
    it[DescriptorByFileEntity.provider] = provider
  }
}

fun FileAddress.descriptorFor(): DescriptorHolder? =
  DescriptorByFileEntity.all().firstNotNullOfOrNull { it.provider(this) }
