// Stand-in for the host's frontend layout: what closes a dialog by itself.
package fleet.frontend.layout

enum class CloseOn { CANCEL, FOCUS_LOST, CLICK_OUTSIDE }
