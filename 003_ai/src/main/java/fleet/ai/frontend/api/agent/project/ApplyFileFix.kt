/*
 * Builds a step that records one proposed file fix on a Deploy state. The step counts the fix as
 * another retry and appends its problem, fix and diff to their lists.
 */
package fleet.ai.frontend.api.agent.project

internal class ApplyFileFix(
    private val path: String,
    private val content: String,
    private val problem: String,
    private val fix: String,
    private val fixDiff: String,
) : (ProjectDeployAgent.Deploy) -> ProjectDeployAgent.Deploy by {
    it.copy(
        retry = it.retry + 1,
        devcontainer = if (path == it.devcontainer?.path) {
            requireNotNull(it.devcontainer).copy(content = content)
        }
        else it.devcontainer,
        dockerfile = if (path == it.dockerfile?.path) requireNotNull(it.dockerfile).copy(content = content)
        else it.dockerfile,
        listOfProblems = it.listOfProblems + problem,
        listOfFixes = it.listOfFixes + fix,
        listOfDiffs = it.listOfDiffs + fixDiff,
    )
}
