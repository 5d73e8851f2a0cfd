/*
 * Declares the account user entity. Each property reads the companion attribute of the same name,
 * and each attribute but one is built with a serializer.
 */
package fleet.authentication

import com.jetbrains.rhizomedb.EID
import com.jetbrains.rhizomedb.Entity
import com.jetbrains.rhizomedb.EntityType
import fleet.common.license.ProductLicense
import kotlinx.serialization.builtins.serializer

/**
 * The user signed in to the account, with the licences fetched for them and when they were fetched.
 */
data class JbaUser(override val eid: EID) : Entity {
  val name: String by nameAttr
  val email: String by emailAttr
  val userId: String by userIdAttr
  val jwtToken: String by jwtTokenAttr
  /**
   * The licences that were fetched for this user.
   */
  val licenses: Set<ProductLicense> by licensesAttr
  /**
   * When the licences were last fetched for this user.
   */
  val licenseUpdateTime: Long by licenseUpdateTimeAttr

  companion object : EntityType<JbaUser>(JbaUser::class, ::JbaUser) {
    val nameAttr = requiredValue("name", String.serializer())
    val emailAttr = requiredValue("email", String.serializer())
    val userIdAttr = requiredValue("userId", String.serializer())
    val jwtTokenAttr = requiredValue("jwtToken", String.serializer())
    /**
     * Built without a serializer, unlike every other attribute here, so it holds a live set and is
     * never stored as a value.
     */
    val licensesAttr = requiredTransient<Set<ProductLicense>>("licenses")
    val licenseUpdateTimeAttr = requiredValue("licenseUpdateTime", Long.serializer())
  }
}
