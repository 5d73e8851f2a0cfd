// Stand-in for the host's local history: why a snapshot is restored (to revert to it, or to undo a revert).
package fleet.plugins.localHistory.frontend

enum class RestoreDialogType { REVERT, UNDO }
