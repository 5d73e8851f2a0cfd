// Stand-in for the host's places: one list of places, the result of one search, owned by a user.
package fleet.common.places

import com.jetbrains.rhizomedb.EID
import com.jetbrains.rhizomedb.Entity
import com.jetbrains.rhizomedb.RefFlags
import fleet.api.SourcePosition
import fleet.api.codeinsight.UsagesTargetPresentation
import fleet.common.user.UserEntity
import fleet.kernel.DurableEntityType
import kotlinx.serialization.builtins.serializer

data class PlaceCollectionEntity(override val eid: EID) : Entity {
  val subject: String by subjectAttr
  val places: Set<PlaceEntity> by placesAttr
  val targets: List<UsagesTargetPresentation> by targetsAttr
  val hasIndexing: Boolean by hasIndexingAttr
  val scope: PlacesFindScope? by scopeAttr
  val origin: SourcePosition? by originAttr

  companion object : DurableEntityType<PlaceCollectionEntity>(PlaceCollectionEntity::class, ::PlaceCollectionEntity) {
    val subjectAttr = requiredValue("subject", String.serializer())
    val ownerAttr = optionalRef<UserEntity>("owner")
    val placesAttr = manyRef<PlaceEntity>("places", RefFlags.CASCADE_DELETE)
    val targetsAttr = requiredTransient<List<UsagesTargetPresentation>>("targets")
    val hasIndexingAttr = requiredValue("hasIndexing", Boolean.serializer())
    val scopeAttr = optionalValue("scope", PlacesFindScope.serializer())
    val originAttr = optionalValue("origin", SourcePosition.serializer())
  }
}
