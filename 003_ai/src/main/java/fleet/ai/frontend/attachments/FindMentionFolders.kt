/*
 * Finds mentioned folders by passing prefix and limit straight to findFolders.
 */
package fleet.ai.frontend.attachments

suspend fun findMentionFolders(prefixText: String, limit: Int) : List<AiAttachment> = findFolders(prefixText, limit)
