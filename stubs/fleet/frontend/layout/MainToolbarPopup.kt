// Stand-in for the host's frontend layout: the popup of the main toolbar that is open, if any.
package fleet.frontend.layout

import kotlinx.serialization.Serializable

@Serializable
enum class MainToolbarPopup { None, SmartMode, Settings }
