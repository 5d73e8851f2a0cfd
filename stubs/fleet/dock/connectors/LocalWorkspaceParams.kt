// Stand-in for the dock's parameters of a workspace opened on this machine: its folders.
package fleet.dock.connectors

data class LocalWorkspaceParams(val paths: List<String>)
