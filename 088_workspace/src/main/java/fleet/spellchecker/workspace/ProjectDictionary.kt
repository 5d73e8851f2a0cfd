/*
 * Registers a config watcher for files named project-dictionary.txt, and for each watched document
 * looks up the ProjectDictionaryDocumentEntity pointing at it, creating one inside a shared block
 * only when none exists, so a document is not given a second entity.
 */
package fleet.spellchecker.workspace

import com.jetbrains.rhizomedb.entity
import fleet.common.document.locationFileAddress
import fleet.common.fs.Pattern
import fleet.common.fs.watchConfig
import fleet.kernel.plugins.ContributionScope
import fleet.kernel.shared
import fleet.spellchecker.common.ProjectDictionaryDocumentEntity
import fleet.util.logging.KLoggers

/**
 * Created on first use and tagged with the workspace plugin class.
 */
private val logger by lazy { KLoggers.logger(SpellcheckerWorkspacePlugin::class) }

fun ContributionScope.registerProjectDictionary() {
  watchConfig(listOf(Pattern("project-dictionary.txt"))) { document ->
    if (logger.isDebugEnabled) logger.debug("Watching ${document.locationFileAddress}")
    // Reuse the dictionary entity bound to this document, or create a shared one
    ProjectDictionaryDocumentEntity.document.entity(document) ?: shared {
      ProjectDictionaryDocumentEntity.new {
        it[ProjectDictionaryDocumentEntity.document] = document
      }
    }
  }
}
