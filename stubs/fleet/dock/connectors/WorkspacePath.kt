// Stand-in for the dock's path of one folder of a workspace.
package fleet.dock.connectors

import kotlinx.io.files.Path

class WorkspacePath(val path: Path)
