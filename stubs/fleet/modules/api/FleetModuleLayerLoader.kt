// Stand-in for the host's module system: what loads a layer of modules (fleet.modules.api.FleetModuleLayerLoader).
package fleet.modules.api

interface FleetModuleLayerLoader
