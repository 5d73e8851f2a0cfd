// Stand-in for the host's file-system model: watching the workspace roots for config files, each opened as a document.
package fleet.common.fs

import com.jetbrains.rhizomedb.ChangeScope
import fleet.api.child
import fleet.common.document.DocumentEntity
import fleet.common.topology.Filesystem
import fleet.frontend.navigation.openTextDocument
import fleet.kernel.change
import fleet.kernel.plugins.ContributionScope
import fleet.kernel.plugins.worker
import fleet.kernel.rete.each
import fleet.kernel.rete.launchOnEach

/**
 * Contributes a worker that, for each workspace root, opens the files of [patterns] (paths under the root)
 * that are there as documents and runs [onDocument] with each in a change. The files are read once a root.
 */
fun ContributionScope.watchConfig(patterns: List<Pattern>, onDocument: ChangeScope.(DocumentEntity) -> Unit) {
  worker("watchConfig $patterns") {
    each(SharedWorkspaceRootEntity).launchOnEach { root ->
      for (glob in patterns.flatMap { it.globs.toList() }) {
        val file = root.dirAddress.child(*glob.split('/').toTypedArray())
        if (Filesystem.lookup(file.hostId)?.size(file.path) == null) continue
        file.openTextDocument { document -> change { onDocument(document) } }
      }
    }
  }
}
