// Stand-in for the host's typed key of an open map (fleet.util.openmap.Key).
package fleet.util.openmap

interface Key<V : Any, in Domain>
