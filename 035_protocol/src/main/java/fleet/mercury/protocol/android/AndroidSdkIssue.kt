/*
 * Defines a closed, serializable set of Android SDK issue values, where each case is either a
 * stateless singleton or a data class with its own fields, so a `when` over the sealed type can be
 * exhaustive.
 */
package fleet.mercury.protocol.android

import kotlinx.serialization.Serializable

@Serializable
sealed class AndroidSdkIssue {
  /**
   * Carries one target name together with a list of module names.
   */
  @Serializable
  data class MissingCompileTarget(
    val targetName: String,
    val moduleNames: List<String>,
  ) : AndroidSdkIssue()

  @Serializable
  data object EmptyRunDestinations : AndroidSdkIssue()

  @Serializable
  data object MissingSdk : AndroidSdkIssue()

  @Serializable
  data class MultipleSdksReconciled(
    val isProjectSdkUsed: Boolean
  ) : AndroidSdkIssue()

  @Serializable
  data class MultipleSdksReconcileFailed(
    val message: String,
  ) : AndroidSdkIssue()

  @Serializable
  data class SetProjectSdkFailed(
    val message: String,
  ) : AndroidSdkIssue()

  @Serializable
  data object SyncLikelyRequired : AndroidSdkIssue()
}
