/*
 * Finds mentioned files by passing prefix and limit straight to findFilesAttachments.
 */
package fleet.ai.frontend.attachments

suspend fun findMentionFiles(prefixText: String, limit: Int) : List<AiAttachment> = findFilesAttachments(prefixText, limit)
