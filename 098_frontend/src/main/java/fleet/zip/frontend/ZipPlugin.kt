/*
 * Zip and jar files get a view in two parts. Opening one creates a ZipFileEntity for it and
 * renders it with zipView. A background worker watches every ZipFileEntity and calls
 * loadZipContent whenever the file's last-seen hash differs from the hash its content was last
 * loaded for.
 */
package fleet.zip.frontend

import fleet.common.topology.Filesystem
import fleet.frontend.layout.openBinaryDocument
import fleet.frontend.navigation.fileViewType
import fleet.frontend.navigation.getFileAddress
import fleet.frontend.navigation.navigationLocation
import fleet.kernel.change
import fleet.kernel.plugins.ContributionScope
import fleet.kernel.plugins.Plugin
import fleet.kernel.plugins.PluginScope
import fleet.kernel.plugins.worker
import fleet.kernel.rete.each
import fleet.kernel.rete.launchOnEach
import fleet.kernel.rete.mapNotNull
import fleet.navigation.common.api.FileViewTypeId
import fleet.rpc.client.durable

class ZipPlugin : Plugin<Unit> {
  companion object : Plugin.Key<Unit>

  override val key: Plugin.Key<Unit> = Companion
  override fun ContributionScope.load(pluginScope: PluginScope) {
    worker("loading zip file structure") {
      each(ZipFileEntity)
        .mapNotNull { zip ->
          val fs = Filesystem.lookup(zip.fileEntity.fileAddress.hostId) ?: return@mapNotNull null
          // A null hash still differs from a non-null lastLoadedHash, so the content reloads.
          val lastSeenHash = zip.fileEntity.lastSeenHash?.getOrNull()
          // skip zips whose content was already loaded for the current hash
          Triple(zip, fs, lastSeenHash).takeIf { zip.lastLoadedHash == null || zip.lastLoadedHash != lastSeenHash }
        }
        .launchOnEach { (zip, fs, lastSeenHash) ->
          durable {
            loadZipContent(zip, fs, lastSeenHash)
          }
        }
    }

    fileViewType(FileViewTypeId("zip"),
                 ZipMediaType, JarMediaType) {
      // The limit accepts every size, so large archives still open.
      fileSizeLimit { _, _ -> true }
      supportBinaryFiles()
      Open { location ->
        val fileEntity =
          location.location.getFileAddress()?.openBinaryDocument() ?: return@Open null
        // Each open creates a new ZipFileEntity, even for a file that is already open.
        val zipFile = change {
          new(ZipFileEntity) {
            it[ZipFileEntity.fileEntityAttr] = fileEntity
          }
        }
        View(zipFile) {
          currentLocation {
            location.copy(location = navigationLocation(zipFile.fileEntity.fileAddress))
          }
          Renderer {
            zipView(zipFile)
          }
        }
      }
    }
  }
}
