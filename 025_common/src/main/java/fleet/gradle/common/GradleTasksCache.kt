/*
 * Keeps one durable list of Gradle task names for each shared project root. byProjectRoot reads
 * that list back, and update writes it within a shared change scope.
 */
package fleet.gradle.common

import com.jetbrains.rhizomedb.EID
import com.jetbrains.rhizomedb.Entity
import com.jetbrains.rhizomedb.RefFlags
import com.jetbrains.rhizomedb.entity

import fleet.common.fs.SharedProjectRootEntity
import fleet.kernel.DurableEntityType
import fleet.kernel.SharedChangeScope

import kotlinx.serialization.builtins.ListSerializer
import kotlinx.serialization.builtins.serializer

data class GradleTasksCache(override val eid: EID) : Entity {

  val tasks: List<String> by tasksAttr

  companion object : DurableEntityType<GradleTasksCache>(GradleTasksCache::class, ::GradleTasksCache) {
    fun byProjectRoot(sharedProjectRootEntity: SharedProjectRootEntity): GradleTasksCache? {
      return entity(sharedProjectRootEntityAttr, sharedProjectRootEntity)
    }

    /**
     * UNIQUE allows at most one cache entity per project root. byProjectRoot depends on this to
     * return a single entity or null, and update depends on it to upsert on that root.
     */
    internal val sharedProjectRootEntityAttr = requiredRef<SharedProjectRootEntity>(
      "sharedProjectRootEntity", RefFlags.UNIQUE)

    internal val tasksAttr = requiredValue("tasks", ListSerializer(String.serializer()))

    fun update(sharedProjectRootEntity: SharedProjectRootEntity, tasks: List<String>, changeScope: SharedChangeScope) {
      // The upsert reuses the root's existing entity or creates one, then overwrites the whole
      // task list instead of merging it.
      changeScope.upsert(this, sharedProjectRootEntityAttr, sharedProjectRootEntity) {
        it.set(tasksAttr, tasks)
      }
    }
  }
}
