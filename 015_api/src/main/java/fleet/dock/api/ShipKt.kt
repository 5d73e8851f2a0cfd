package fleet.dock.api
