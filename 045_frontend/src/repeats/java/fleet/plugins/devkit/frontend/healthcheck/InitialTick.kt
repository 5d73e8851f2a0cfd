package fleet.plugins.devkit.frontend.healthcheck

// Initial value of the tick counter.
private val InitialTick = { 0 }
