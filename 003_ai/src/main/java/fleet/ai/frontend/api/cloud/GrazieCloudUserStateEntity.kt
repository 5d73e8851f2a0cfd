package fleet.ai.frontend.api.cloud

import ai.grazie.utils.mpp.time.Timestamp
import com.jetbrains.rhizomedb.Attributes
import com.jetbrains.rhizomedb.EID
import com.jetbrains.rhizomedb.Entity
import com.jetbrains.rhizomedb.EntityType
import com.jetbrains.rhizomedb.RefFlags
import fleet.ai.cloud.common.UrlTiedGrazieToken
import fleet.authentication.JbaUser

/**
 * The cloud sign-in of a signed-in user: the token the cloud gave, and when the server last
 * confirmed it.
 */
data class GrazieCloudUserStateEntity(override val eid: EID) : Entity {
  val user: JbaUser by GrazieCloudUserStateEntity.user
  val token: UrlTiedGrazieToken by GrazieCloudUserStateEntity.token
  val tokenVerificationTimestamp: Timestamp by GrazieCloudUserStateEntity.tokenVerificationTimestamp

  companion object : EntityType<GrazieCloudUserStateEntity>(GrazieCloudUserStateEntity::class, ::GrazieCloudUserStateEntity) {
    /**
     * Deleting the user deletes this state too.
     */
    val user: Attributes<GrazieCloudUserStateEntity>.Required<JbaUser> = requiredRef("user", RefFlags.CASCADE_DELETE_BY)
    val token: Attributes<GrazieCloudUserStateEntity>.Required<UrlTiedGrazieToken> = requiredTransient("token")
    val tokenVerificationTimestamp: Attributes<GrazieCloudUserStateEntity>.Required<Timestamp> = requiredTransient("tokenVerificationTimestamp")
  }
}
