// Stand-in for the host's terminal orchestrator: the id a caller gives a task it runs in a terminal.
package fleet.frontend.run.api.terminal.orchestrator

data class TerminalTaskId(val id: String)

typealias ExecutionId = TerminalTaskId
