// Stand-in for the host's navigation: how an open view goes to each location it is navigated to.
package fleet.frontend.navigation

fun <T> ViewBuilder<T>.navigationSupport(f: (T) -> Navigation) {
  navigation = f
}
