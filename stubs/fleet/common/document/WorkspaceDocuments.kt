// Stand-in for the host's document model: opening a file as a text document through the workspace's document service.
package fleet.common.document

import fleet.api.FileAddress
import fleet.common.WorkspaceDocumentService
import fleet.frontend.navigation.openTextDocument as openFileTextDocument

suspend fun <T> WorkspaceDocumentService.openTextDocument(address: FileAddress, body: suspend (DocumentEntity) -> T): T =
  address.openFileTextDocument(body)

/** The same, the service given. */
@JvmName("openTextDocumentWith")
suspend fun <T> openTextDocument(service: WorkspaceDocumentService, address: FileAddress, body: suspend (DocumentEntity) -> T): T =
  service.openTextDocument(address, body)
