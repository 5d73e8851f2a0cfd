/*
 * Fills a focus data context by putting a one-element list under the files key, holding the
 * captured address typed as unknown, so anything reading that key gets this file.
 */
package fleet.frontend.navigationBar

import fleet.api.FileAddress
import fleet.frontend.actions.FleetDataKeys
import fleet.frontend.navigation.ContextFile
import fleet.frontend.navigation.ContextFileType
import kotlin.jvm.internal.Lambda
import elnovia.ui.core.FocusDataContext

internal class FocusedFilesInitializer(private val fileAddrAtIndex: FileAddress) : Function1<FocusDataContext, Unit>, Lambda<Unit>(1) {

  override fun invoke(focusData: FocusDataContext): Unit = run {
    focusData.put(FleetDataKeys.files, listOf(ContextFile(fileAddrAtIndex, ContextFileType.Unknown)))
  }
}
