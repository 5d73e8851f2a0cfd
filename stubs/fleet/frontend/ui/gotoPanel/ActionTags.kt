// Stand-in for the host's goto panel: the tags by which the panel groups the actions it lists.
package fleet.frontend.ui.gotoPanel

/** The actions of the AI features. */
const val AI_FEATURE_ACTION_TAG: String = "ai"
