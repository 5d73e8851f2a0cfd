/*
 * Reads the file address held in the current editor status bar data.
 */
package fleet.frontend.navigationBar

import androidx.compose.runtime.State

import fleet.api.FileAddress
import fleet.frontend.ui.editor.EditorStatusBarData

internal fun statusBarFileAddress(data: State<EditorStatusBarData>): FileAddress? = data.value.fileAddress
