// Stand-in for the host's navigation: what came of closing a view.
package fleet.frontend.navigation

enum class ViewClosingResult { CLOSED, CANCELLED }
