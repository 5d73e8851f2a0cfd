// Stand-in for the host's frontend: whether this process is the supervisor (the one that starts the workspaces); the start is.
package fleet.frontend

fun isSupervisor(): Boolean = true
