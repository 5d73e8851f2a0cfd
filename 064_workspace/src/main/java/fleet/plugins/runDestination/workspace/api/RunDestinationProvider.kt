package fleet.plugins.runDestination.workspace.api

/**
 * Offers the run destinations of one task type; kept by a RunDestinationProviderEntity.
 */
interface RunDestinationProvider
