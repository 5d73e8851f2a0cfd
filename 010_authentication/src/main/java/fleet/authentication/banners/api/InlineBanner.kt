/*
 * Registers an inline banner source by creating a kernel entity that stores the producer function
 * together with the position its banner belongs to.
 */
package fleet.authentication.banners.api

import fleet.authentication.banners.impl.InlineBannerProducerEntity
import fleet.kernel.plugins.ContributionPoint
import fleet.kernel.plugins.ContributionScope

@ContributionPoint
fun ContributionScope.registerInlineBanners(position: InlineBannerPosition, producer: () -> InlineBannerData?) {
  new(InlineBannerProducerEntity) {
    it[InlineBannerProducerEntity.ProducerAttr] = producer
    it[InlineBannerProducerEntity.PositionAttr] = position
  }
}
