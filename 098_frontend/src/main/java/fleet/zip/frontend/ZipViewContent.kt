/*
 * Renders a zip file's view by branching on the state of its entry listing. A failure shows an
 * error view with the file error and the file's path, a success hands the entries to a column
 * content, and no result yet shows a focusable placeholder around delayed content. Each branch
 * gets the same focus requester, so focus can land on whichever view is shown.
 */
package fleet.zip.frontend

import androidx.compose.foundation.layout.Column
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.focus.focusTarget
import fleet.api.RpcResult
import fleet.compose.foundation.placeholderFocusTarget
import fleet.frontend.icons.IconKeys
import fleet.frontend.ui.navigation.errorViewView
import fleet.frontend.util.fileError
import elnovia.ElnoviaContext
import elnovia.ui.withModifier

/**
 * Implemented as a Function1 so it can be passed wherever ElnoviaContext content lambdas are
 * expected.
 */
internal class ZipViewContent(
  private val zipFile: ZipFileEntity,
  private val focusRequester: FocusRequester
) : Function1<ElnoviaContext, Unit> {
  override fun invoke(context: ElnoviaContext) {
    // Reading the property once into a local lets the branches smart-cast it and work from one
    // consistent value.
    val zipEntries = zipFile.zipEntries
    when (zipEntries) {
      is RpcResult.Failure -> context.errorViewView(
        "Can't extract zip file.\n" +
          fileError(zipEntries.error) + ".\n" +
          zipFile.fileEntity.fileAddress.path.joinToString(),
        Modifier.focusRequester(focusRequester).focusTarget(),
        IconKeys.EmptyState.error
      )

      is RpcResult.Success -> context.Column(
        content = ZipViewColumnContent(zipFile = zipFile,
                                   zipEntries = zipEntries,
                                   focusRequester = focusRequester)
      )

      // No result yet: only a focusable placeholder is shown
      null -> context.withModifier(Modifier.placeholderFocusTarget(ZipViewFocusRequester(focusRequester)),
                                   ZipViewDelayedContent)
    }
  }

}
