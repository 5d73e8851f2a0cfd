package fleet.plugins.lightweightIndexer.workspace

import ai.grazie.code.files.model.Language
import ai.grazie.code.files.model.LanguageProvider
import fleet.api.FileAddress
import fleet.api.getExtension

/**
 * The language of a file by its extension; only the languages that have parsers here are told apart.
 */
internal object FleetLanguageProvider : LanguageProvider<FileAddress> {
  override suspend fun language(path: FileAddress): Language = when (path.getExtension()) {
    "java" -> Language.java
    "kt", "kts" -> Language.kotlin
    "py" -> Language.python
    else -> Language.unknown
  }
}
