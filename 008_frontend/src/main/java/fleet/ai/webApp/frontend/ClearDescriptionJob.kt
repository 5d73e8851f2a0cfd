/*
 * Change-scope callback that detaches the preview entity from its description job by setting the
 * job to null.
 */
package fleet.ai.webApp.frontend

import com.jetbrains.rhizomedb.ChangeScope

internal class ClearDescriptionJob(private val entity: WebAppPreviewEntity) : (ChangeScope) -> Unit {
  override fun invoke(changeScope: ChangeScope) {
    entity.job = null
  }
}
