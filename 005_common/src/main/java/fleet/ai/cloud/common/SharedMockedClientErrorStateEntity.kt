/*
 * Durable entity that records a mocked cloud HTTP error as a place and a kind, each backed by a
 * required attribute in the companion.
 */
package fleet.ai.cloud.common

import com.jetbrains.rhizomedb.EID
import com.jetbrains.rhizomedb.Entity
import fleet.kernel.DurableEntityType

data class SharedMockedClientErrorStateEntity(override val eid: EID) : Entity {
  val place: MockedCloudHttpErrorPlace by Place
  val kind: MockedCloudHttpErrorKind by Kind

  companion object : DurableEntityType<SharedMockedClientErrorStateEntity>(
    SharedMockedClientErrorStateEntity::class, ::SharedMockedClientErrorStateEntity
  ) {
    /**
     * Each attribute is serialized with its own type's serializer, and both are required.
     */
    val Place = requiredValue("place", MockedCloudHttpErrorPlace.serializer())
    val Kind = requiredValue("kind", MockedCloudHttpErrorKind.serializer())
  }
}
