// Stand-in for the host's navigation: where navigating to a view of a type opens it (a new tab, or one already open).
package fleet.frontend.navigation

enum class ViewNavigationPolicy {
  NAVIGATE_IT_EXISTING_TAB_IN_ANY_TAB_GROUPS,
  NAVIGATE_IN_EXISTING_TAB_IN_TARGET_TAB_GROUP,
  REPLACE_EXISTING_TAB,
}
