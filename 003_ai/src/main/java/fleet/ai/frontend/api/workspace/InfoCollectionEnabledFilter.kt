/*
 * Gates collection on the project info-collection feature flag, ignoring the root, so all roots
 * get one answer.
 */
package fleet.ai.frontend.api.workspace

import fleet.ai.frontend.settings.AiFeature
import fleet.common.fs.SharedWorkspaceRootEntity

internal object InfoCollectionEnabledFilter : (SharedWorkspaceRootEntity) -> Boolean {
  override fun invoke(root: SharedWorkspaceRootEntity): Boolean {
    return AiFeature.Project.infoCollection.isEnabled
  }
}
