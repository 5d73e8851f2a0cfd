/*
 * Models the kinds of workspace links as a sealed hierarchy, each carrying a custom scheme plus
 * key/value parameters fixed at construction. Each subclass passes its scheme constant and
 * parameter pairs up to the base, and the companion's set lets callers test whether a scheme
 * belongs to this family.
 */
package fleet.ai.common

import fleet.ai.frontend.api.internal.AiChatEntity
import fleet.api.FileAddress
import fleet.kernel.DurableRef

sealed class LinkType(val scheme: String, vararg params: Pair<String, String>) {
  /**
   * Turns the vararg pairs into a list, keeping their order and any duplicate keys.
   */
  val parameters = params.toList()

  companion object {
    const val WorkspaceCodebaseScheme: String = "fleet-codebase"
    const val WorkspaceFileScheme: String = "fleet-file"
    const val WorkspaceFolderScheme: String = "fleet-folder"
    const val WorkspaceCommitScheme: String = "fleet-commit"
    const val WorkspaceBranchScheme: String = "fleet-branch"
    const val WorkspaceChangesScheme: String = "fleet-changes"
    const val WorkingScopeScheme: String = "fleet-working-scope"
    const val WorkspaceChatsScheme: String = "fleet-chat"

    // Holds all eight scheme constants above, so adding a new scheme also means adding it here.
    val CustomFileSchemes: Set<String> =
      setOf(WorkspaceFileScheme,
            WorkspaceCodebaseScheme,
            WorkspaceFolderScheme,
            WorkspaceCommitScheme,
            WorkspaceChangesScheme,
            WorkingScopeScheme,
            WorkspaceBranchScheme,
            WorkspaceChatsScheme)
  }

  data class File(val address: FileAddress) : LinkType(WorkspaceFileScheme, "type" to "file")

  data class Codebase(val address: FileAddress) : LinkType(WorkspaceCodebaseScheme, "type" to "codebase")

  data class Folder(val address: FileAddress) : LinkType(WorkspaceFolderScheme, "type" to "folder")

  /**
   * Parameters carry the commit string itself instead of a type tag.
   */
  data class Commit(val address: FileAddress, val commit: String) : LinkType(WorkspaceCommitScheme, "commit" to commit)

  data object WorkingScope : LinkType(WorkingScopeScheme, "type" to "scope")

  data object Changes : LinkType(WorkspaceChangesScheme, "type" to "changes")

  data class Branch(val address: FileAddress, val refname: String, val oid: String)
    : LinkType(WorkspaceBranchScheme, "refname" to refname, "oid" to oid)

  /**
   * Only the uid id of the durable reference goes into the parameters.
   */
  data class Chat(
    val durableRef: DurableRef<AiChatEntity>
  ) : LinkType(WorkspaceChatsScheme, "uid" to durableRef.uid.id)
}
