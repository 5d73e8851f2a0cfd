/*
 * Makes the task request and task cache entity types available to the database through
 * EntityTypeProvider.
 */
package fleet.gradle.common

import com.jetbrains.rhizomedb.EntityType
import com.jetbrains.rhizomedb.impl.EntityTypeProvider

internal object GradleRunAnythingEntityTypeProvider : EntityTypeProvider {
  override fun getEntityTypes(): List<EntityType<*>> {
    return listOf(GradleTasksRequestEntity, GradleTasksCache)
  }
}
