// Stand-in for the host's module system: a loaded layer of modules (fleet.modules.api.FleetModuleLayer).
package fleet.modules.api

interface FleetModuleLayer
