// Stand-in for the host's navigation history: the files that have documents, the one opened last first, as navigations.
package fleet.frontend.navigation

import fleet.api.FileAddress
import fleet.common.document.DocumentEntity
import fleet.common.document.DocumentFileEntity
import fleet.util.UID

sealed class RecentNavigationKey {
  data class Document(val documentId: UID) : RecentNavigationKey()
  data class Address(val fileAddress: FileAddress) : RecentNavigationKey()
}

data class RecentNavigation(val key: RecentNavigationKey, val timestamp: Long)

/** One navigation for each file with a document; a later opened file has the higher timestamp. */
fun getRecentNavigations(): List<RecentNavigation> =
  DocumentFileEntity.all().mapIndexed { index, file -> RecentNavigation(RecentNavigationKey.Address(file.fileAddress), index.toLong()) }

/** [address] opened as a text document for [body]. */
@JvmName("openTextDocumentAt")
suspend fun <T> openTextDocument(address: FileAddress, body: suspend (DocumentEntity) -> T): T = address.openTextDocument(body)
