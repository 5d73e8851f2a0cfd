/*
 * Collects commit attachments for a prefix by running CommitsQuery inside withEntities for the
 * repository.
 */
package fleet.ai.frontend.attachments

import fleet.git.frontend.RepositoryEntity
import fleet.kernel.withEntities
import kotlinx.coroutines.flow.toList

suspend fun findCommitsAttachments(context: RepositoryEntity, prefixText: String): List<AiAttachment> =
  withEntities(context) {
    // A null result from withEntities becomes an empty list.
    CommitsQuery(context, prefixText)(this)
  }?.toList().orEmpty()
