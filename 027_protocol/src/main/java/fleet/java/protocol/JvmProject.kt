package fleet.java.protocol

import fleet.api.ProjectRootId
import kotlinx.serialization.Serializable

/**
 * The JVM model of a project root: its source sets.
 */
@Serializable
data class JvmProject(
  val id: ProjectRootId,
  val sourceSets: List<JvmSourceSet>,
)
