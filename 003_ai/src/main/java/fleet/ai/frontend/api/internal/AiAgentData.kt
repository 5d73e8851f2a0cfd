/*
 * Defines serializable payload variants for an AI agent; each variant here except Empty passes
 * canRegenerate as true.
 */
package fleet.ai.frontend.api.internal

import fleet.api.FileAddress
import fleet.common.ai.AiProject
import fleet.util.UID
import kotlinx.serialization.Serializable

@Serializable
public sealed class AiAgentData(public val canRegenerate: Boolean = false) {
  /**
   * Empty takes the base default, so among these variants it alone reports canRegenerate as false.
   */
  @Serializable
  public data object Empty : AiAgentData()

  @Serializable
  public data class DependenciesData(
    public val projectDir: FileAddress,
    public val dependencies: String? = null,
  ) : AiAgentData(canRegenerate = true)

  @Serializable
  public data class AiProjectRequirements(val description: String) : AiAgentData(canRegenerate = true)

  /**
   * Only project and projectDir are required; the devcontainer and Dockerfile paths, source
   * message and container id default to null.
   */
  @Serializable
  public data class AiProjectData(
    public val project: AiProject,
    public val projectDir: FileAddress,
    public val devcontainerPath: FileAddress? = null,
    public val dockerfilePath: FileAddress? = null,
    public val fromMessage: UID? = null,
    public val containerId: String? = null,
  ) : AiAgentData(canRegenerate = true)
}
