// Stand-in for the host's navigation: where a view type opens when no location is asked for (null: nowhere).
package fleet.frontend.navigation

class DefaultLocation<T>(val location: () -> T?)
