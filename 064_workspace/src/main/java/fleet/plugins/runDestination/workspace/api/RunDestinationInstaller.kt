package fleet.plugins.runDestination.workspace.api

/**
 * Installs what a run destination of one task type needs; kept by a RunDestinationInstallerEntity.
 */
interface RunDestinationInstaller
