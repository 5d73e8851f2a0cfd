// Stand-in for the host's terminal orchestrator: the key of a value that callers keep on a task or on one of its steps.
package fleet.frontend.run.api.terminal.orchestrator

data class TerminalTaskKey<T>(val name: String)
