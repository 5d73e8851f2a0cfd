/*
 * Accepts every root while project info collection is enabled and rejects all of them otherwise;
 * the root itself is never inspected.
 */
package fleet.ai.frontend.api.workspace

import fleet.ai.frontend.settings.AiFeature
import fleet.common.fs.SharedWorkspaceRootEntity

internal object InfoCollectionEnabledFilter: (SharedWorkspaceRootEntity) -> Boolean  {
  override fun invoke(it: SharedWorkspaceRootEntity): Boolean {
    return AiFeature.Project.infoCollection.isEnabled()
  }
}
