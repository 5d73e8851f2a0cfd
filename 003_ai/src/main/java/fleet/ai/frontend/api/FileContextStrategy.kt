/*
 * Turns a path relative to a root address into a FileContext, using one of two built-in
 * strategies. Full reads the whole file as text. Definitions opens the file as a text document and
 * summarizes its top-level symbols from a syntax tree. Both strategies log a warning and return
 * null when the file is missing or its content cannot be produced.
 */
package fleet.ai.frontend.api

import fleet.api.FileAddress
import fleet.api.exists
import fleet.api.readFile
import fleet.common.document.languageId
import fleet.common.document.mediaType
import fleet.common.topology.Filesystem
import fleet.frontend.lang.initSyntax
import fleet.frontend.navigation.openTextDocument
import fleet.kernel.change
import fleet.util.logging.KLogger
import fleet.util.logging.KLoggers
import andel.text.charSequence

private val logger: KLogger by lazy {
  KLoggers.logger(FileContextStrategy::class)
}

interface FileContextStrategy {
  companion object {
    val Full: FileContextStrategy = object : FileContextStrategy {
      override suspend fun collect(fs: Filesystem, root: FileAddress, path: String): FileContext? {
        // The result keeps the root's host and resolves the relative path under the root path.
        val file = FileAddress(hostId = root.hostId, path = root.path.resolveChild(path))
        if (!fs.exists(file.path)) {
          logger.warn("${file.path} does not exist on $fs")
          return null
        }
        // A failed read and missing bytes both end in null; decodeToString decodes the bytes as
        // UTF-8.
        val text = fs.readFile(file.path).getOrNull()?.decodeToString()
        if (text == null) {
          logger.warn("${file.path} does not exist on $fs")
          return null
        }
        return FileContext(file, FileContextContent.Full(text))
      }
    }

    val Definitions: FileContextStrategy = object : FileContextStrategy {
      override suspend fun collect(fs: Filesystem, root: FileAddress, path: String): FileContext? {
        val file = FileAddress(hostId = root.hostId, path = root.path.resolveChild(path))
        if (!fs.exists(file.path)) {
          logger.warn("${file.path} does not exist on $fs")
          return null
        }
        val summary = openTextDocument(file) { doc ->
          if (doc.languageId == null) {
            change { initSyntax(doc) }
          }
          // Empty documents and non-text media types yield null, which is logged and returned
          // below.
          if (doc.text.view().charSequence().isEmpty()) return@openTextDocument null
          if (doc.mediaType?.mainType != "text") return@openTextDocument null
          getSyntaxTreeContext(doc, file.path.joinToString())
        }

        if (summary == null) {
          logger.warn("${file.path} does not exist on $fs or it is not possible to build syntax tree")
          return null
        }
        val syntaxSummary = getSubclassesAndFunctions(summary)
        return FileContext(file, FileContextContent.Symbols(syntaxSummary))
      }

    }
  }

  suspend fun collect(fs: Filesystem, root: FileAddress, path: String): FileContext?
}
