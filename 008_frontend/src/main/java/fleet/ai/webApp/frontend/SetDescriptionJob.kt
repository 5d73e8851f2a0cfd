/*
 * Change-scope callback that stores a description job on the entity and resets its description to
 * empty.
 */
package fleet.ai.webApp.frontend

import com.jetbrains.rhizomedb.ChangeScope
import kotlinx.coroutines.Job

private class SetDescriptionJob(private val entity: WebAppPreviewEntity, private val descriptionJob: Job) : (ChangeScope) -> Unit {
  override fun invoke(changeScope: ChangeScope) {
    entity.job = descriptionJob
    entity.description = ""
  }
}
