// Stand-in for the host's frontend settings: what a setting shows after its control.
package fleet.frontend.settings

import elnovia.ElnoviaContext

class SettingsControlSuffixView(val render: (ElnoviaContext.() -> Unit)?) {
  /** Shows what follows the control where the caller lays out. */
  operator fun invoke() = render?.invoke(elnovia.ViewRecorder.current())
}
