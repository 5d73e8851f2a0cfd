/*
 * Writes the given string-keyed files under the agent's project directory on the supplied
 * filesystem, returning the map that writeToFs produces.
 */
package fleet.ai.frontend.api.agent.project

import fleet.common.topology.Filesystem

internal class LocalProjectExtractDependenciesAgentRun6(
  private val fs: Filesystem,
  private val agent: LocalProjectExtractDependenciesAgent,
) {
  suspend operator fun invoke(files: Map<String, String>): Map<String, String> =
    AiProjectGeneration.writeToFs(fs, agent.projectDir, files)
}
