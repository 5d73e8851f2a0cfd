/*
 * Returns a copy of a Deploy state with the given image name set.
 */
package fleet.ai.frontend.api.agent.project

internal class SetImageName(private val imageName: String) : (ProjectDeployAgent.Deploy) -> ProjectDeployAgent.Deploy by {
    it.copy(imageName = imageName)
}
