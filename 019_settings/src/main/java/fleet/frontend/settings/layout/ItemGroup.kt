package fleet.frontend.settings.layout

/**
 * Items a chooser lists together, under [name] where it has one.
 */
data class ItemGroup<T>(val name: String? = null, val items: List<T>)
