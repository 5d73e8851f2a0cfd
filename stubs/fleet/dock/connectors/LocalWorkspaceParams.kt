// Stand-in for the dock's parameters of a workspace opened on this machine: its folders, and why a workspace's ship was started.
package fleet.dock.connectors

@kotlinx.serialization.Serializable
data class LocalWorkspaceParams(val paths: List<String> = emptyList()) {
  /** Why the workspace was opened: reopened from before, cloned from a repository, made from an AI template, or opened by the user. */
  enum class ShipStartReason { Restore, VcsClone, NewAiTemplate, Open }
}
