package fleet.ai.frontend.providers.document

import fleet.api.FileAddress
import fleet.common.document.DocumentEntity
import fleet.kernel.plugins.ContributionScope
import com.jetbrains.rhizomedb.takeIfExists

/** How many documents that the providers opened stay at hand for the next reads of the same files. */
private const val ProvidedDocumentsLimit = 64

/** The documents the providers opened, most recently used last; kept only while caching is registered. */
internal object ProvidedDocuments {
  @Volatile
  var enabled: Boolean = false

  private val documents = object : LinkedHashMap<FileAddress, DocumentEntity>(16, 0.75f, true) {
    override fun removeEldestEntry(eldest: MutableMap.MutableEntry<FileAddress, DocumentEntity>?): Boolean = size > ProvidedDocumentsLimit
  }

  fun get(address: FileAddress): DocumentEntity? = if (enabled) synchronized(documents) { documents[address]?.takeIfExists() } else null

  fun put(address: FileAddress, document: DocumentEntity) {
    if (enabled) synchronized(documents) { documents[address] = document }
  }
}

/** Keeps the documents that the document providers open, so context collection reads each file once. */
fun ContributionScope.registerProvidedDocumentCaching() {
  ProvidedDocuments.enabled = true
}
