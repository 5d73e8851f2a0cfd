/*
 * Finds file attachments by passing prefix and limit straight to findFilesAttachments.
 */
package fleet.ai.frontend.attachments

suspend fun findFilesBlock(prefixText: String, limit: Int) : List<AiAttachment> = findFilesAttachments(prefixText, limit)
