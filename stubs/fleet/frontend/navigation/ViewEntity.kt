// Stand-in for the host's navigation: the entity of an opened view; here the opened view itself.
package fleet.frontend.navigation

typealias ViewEntity<T> = ShownView<T>
