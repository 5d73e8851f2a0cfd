// Stand-in for the host's file tree: what a tree of files shows and allows.
package fleet.frontend.filetree

data class FilesTreeOptions(val showDiagnostics: Boolean = true, val advertiseInlineChanges: Boolean = false, val interactive: Boolean = true)
