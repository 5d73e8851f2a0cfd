/*
 * Finds symbol mentions by passing prefix and limit straight to findFtsAttachments.
 */
package fleet.ai.frontend.attachments

suspend fun findMentionFtsSymbols(prefixText: String, limit: Int) : List<AiAttachment> = findFtsAttachments(prefixText, limit)
