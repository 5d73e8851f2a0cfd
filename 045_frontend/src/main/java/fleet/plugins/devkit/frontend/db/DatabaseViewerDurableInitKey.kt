package fleet.plugins.devkit.frontend.db

/** The key under which a database viewer keeps the initial state of its split between sessions. */
internal object DatabaseViewerDurableInitKey
