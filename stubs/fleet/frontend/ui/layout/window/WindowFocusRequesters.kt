// Stand-in for the host's window layout: the focus requesters of a window's parts.
package fleet.frontend.ui.layout.window

import androidx.compose.runtime.CompositionLocal
import androidx.compose.ui.focus.FocusRequester

class WindowFocusRequesters(val navigationFocusRequester: FocusRequester = FocusRequester())

val LocalWindowFocusRequesters: CompositionLocal<WindowFocusRequesters> = CompositionLocal { WindowFocusRequesters() }
