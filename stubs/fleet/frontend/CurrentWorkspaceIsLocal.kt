// Stand-in for the host's frontend: whether the workspace the frontend is connected to runs on this machine.
package fleet.frontend

import fleet.common.currentWorkspace
import fleet.common.topology.Host
import fleet.common.topology.LocalFilesystem

fun currentWorkspaceIsLocal(): Boolean =
  currentWorkspace()?.workspaceHostId?.let { it == localHostId || Host.lookup(it)?.fs == LocalFilesystem } ?: true
