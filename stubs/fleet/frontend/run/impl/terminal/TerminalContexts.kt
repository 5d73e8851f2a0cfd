// Stand-in for the host's terminal: the shell running in a tab (none: the host's terminal is not in this build) and the folders a new terminal may start in.
package fleet.frontend.run.impl.terminal

import fleet.api.FileAddress
import fleet.common.fs.SharedWorkspaceRootEntity

@Suppress("UnusedReceiverParameter")
fun TerminalTabEntity.terminalContext(): TerminalContext? = null

/** The roots of the workspace, in the order they were opened. */
fun terminalWorkingDirCandidates(): List<FileAddress> = SharedWorkspaceRootEntity.all().map { it.dirAddress }
