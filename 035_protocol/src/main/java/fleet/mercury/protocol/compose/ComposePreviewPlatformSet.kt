/*
 * Serializable pair of preview platforms, primary required, secondary optional.
 */
package fleet.mercury.protocol.compose

import kotlinx.serialization.Serializable

@Serializable
data class ComposePreviewPlatformSet(private val primary: ComposePreviewRunningPlatform,
                                     private val secondary: ComposePreviewRunningPlatform?) {
  /**
   * Primary first; a null secondary gives a one-element list.
   */
  fun selection(): List<ComposePreviewRunningPlatform> = listOf(primary) + (secondary?.let { listOf(it) } ?: listOf())
}
