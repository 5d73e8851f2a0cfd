package fleet.ast

/**
 * The key of one kind of aspect; each aspect interface's companion is its id.
 */
interface NodeAspectId<T : NodeAspect>
