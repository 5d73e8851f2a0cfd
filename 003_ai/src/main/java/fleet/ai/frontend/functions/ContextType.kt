/*
 * Lists the serializable kinds of context retrieval. Each constant pairs a progress text, passed
 * through ellipsise, with a usage text that describes what it retrieves and which argument it
 * reads, such as queries, className or absolutePath.
 */
package fleet.ai.frontend.functions

import fleet.ai.common.ext.ellipsise
import kotlinx.serialization.Serializable

/**
 * kotlinx.serialization encodes enum values by constant name by default, so renaming a constant
 * changes its serialized form.
 */
@Serializable
enum class ContextType(
  val progressText: String,
  val usage: String
) {

  CurrentFile(
    "Retrieving Current Opened File".ellipsise(),
    "retrieves context from currently opened file"
  ),

  VisibleCode(
    "Retrieving Visible Code".ellipsise(),
    "retrieves code currently visible to user"
  ),

  LastViewedFiles(
    "Retrieving Recent Files".ellipsise(),
    "retrieves files viewed by me recently"
  ),

  /**
   * The usage text keeps the %email% token literally, exactly as written here.
   */
  LastChangedFiles(
    "Retrieving Working Scope".ellipsise(),
    "retrieves changed files by me (%email%) in last 10 commits. (Remember, that project has lot of contributors)"
  ),

  Readme(
    "Retrieving Readme's".ellipsise(),
    "retrieves readme files from the project by queries argument"
  ),

  LocalChanges(
    "Retrieving Local Changes".ellipsise(),
    "retrieves uncommited changes in the worktree"
  ),

  WorkspaceInfo(
    "Retrieving Information about Workspace".ellipsise(),
    "retrieves architecture, frameworks, build tools, environment of the project"
  ),

  Class(
    "Retrieving Class".ellipsise(),
    "Retrieves class by name by className argument",
  ),

  File(
    "Retrieving File".ellipsise(),
    "Retrieves file by absolute path by absolutePath argument, " +
            "where path ALWAYS starts with scheme fleet-file:// and " +
            "ALWAYS contains 'hostId' as the host of the URL and 'root' as a URL parameter."
  ),

  Directory(
    "Listing directory".ellipsise(),
    "Lists directory by absolute path by absolutePath argument, " +
            "where path ALWAYS starts with scheme fleet-file:// and " +
            "ALWAYS contains 'hostId' as the host of the URL and 'root' as a URL parameter."
  ),

  FilesSearch(
    "Searching for files".ellipsise(),
    "Searches for files by path or name, represented by queries argument"
  )

}
