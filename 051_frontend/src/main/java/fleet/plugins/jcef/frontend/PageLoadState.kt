package fleet.plugins.jcef.frontend

/** Where the load of a browser's page is. */
enum class PageLoadState { Loading, Loaded, Error }
