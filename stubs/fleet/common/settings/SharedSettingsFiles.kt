// Stand-in for the host's settings: the document a shared settings file is open in, and making a settings file.
package fleet.common.settings

import com.jetbrains.rhizomedb.get
import fleet.api.FileAddress
import fleet.common.document.DocumentEntity
import fleet.common.topology.Filesystem

val SharedSettingsFile.document: DocumentEntity? get() = this[SharedSettingsFile.documentAttr]

/** The address of the settings file [address]; the file and its folder are made, empty, where missing. */
suspend fun getOrCreateSettingsFile(address: FileAddress): FileAddress {
  val fs = Filesystem.lookup(address.hostId) ?: error("no host ${address.hostId}")
  if (fs.size(address.path) == null) {
    address.path.parent()?.let { fs.createDirectoryAll(it) }
    fs.writeFile(address.path, ByteArray(0))
  }
  return address
}
