/*
 * Links a durable request entity to a shared project root. The UNIQUE reference allows at most one
 * such entity per root, which is read back through sharedProjectRootEntity.
 */
package fleet.gradle.common

import com.jetbrains.rhizomedb.EID
import com.jetbrains.rhizomedb.Entity
import com.jetbrains.rhizomedb.RefFlags

import fleet.common.fs.SharedProjectRootEntity
import fleet.kernel.DurableEntityType

data class GradleTasksRequestEntity(override val eid: EID) : Entity {
  val sharedProjectRootEntity: SharedProjectRootEntity by sharedProjectRootEntityAttr

  companion object : DurableEntityType<GradleTasksRequestEntity>(GradleTasksRequestEntity::class, ::GradleTasksRequestEntity) {
    internal val sharedProjectRootEntityAttr = requiredRef<SharedProjectRootEntity>(
      "sharedProjectRootEntity", RefFlags.UNIQUE)
  }
}
