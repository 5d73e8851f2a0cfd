/*
 * Returns null while isApplyingPatch() is true, otherwise Unit.
 */
package fleet.ai.frontend.patcher

internal object PatchingProgressCheck : () -> Unit? {
  override fun invoke(): Unit? {
    return if (isApplyingPatch()) null else Unit
  }
}
