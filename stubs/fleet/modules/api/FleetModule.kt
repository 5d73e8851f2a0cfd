// Stand-in for the host's module system: a module of a ship's layer (fleet.modules.api.FleetModule).
package fleet.modules.api

interface FleetModule
