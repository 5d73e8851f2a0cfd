// Stand-in for the host's file tree: what a tree of files is rooted at.
package fleet.frontend.filetree

import fleet.frontend.filetree.fsentry.internal.FSDirectory

interface WorkspaceTreeRoot {
  val directory: FSDirectory
}
