// Stand-in for the host platform's undo service of a workspace: it runs a user's command (edits, file changes) as one
// undoable step. The stand-in keeps no undo history; it runs the command.
package fleet.api.workspace.document

interface UndoApi {
  /** Runs [body] as one step named [name], made by [user] (the host's user entity). */
  suspend fun <T> run(user: Any?, name: String, body: suspend () -> T): T

  companion object
}
