// Stand-in for the host's frontend: a folded range of an editor's text, with what the folder attached to it.
package fleet.frontend

class FoldedInlay<T>(val attachment: T)
