// Stand-in for the host's navigation: how a view type opens a view at a location (null: it can't).
package fleet.frontend.navigation

class Open<T>(val open: suspend ViewTypeBuilder<T>.(T) -> View<T>?)
