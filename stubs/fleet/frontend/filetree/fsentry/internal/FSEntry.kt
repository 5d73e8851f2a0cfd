// Stand-in for the host's file tree (fleet.frontend.filetree.fsentry.internal.FSEntry): a file or folder that the file tree knows.
package fleet.frontend.filetree.fsentry.internal

import com.jetbrains.rhizomedb.Entity
import fleet.api.FileAddress

interface FSEntry : Entity {
  val address: FileAddress
  val parent: FSDirectory?
}
