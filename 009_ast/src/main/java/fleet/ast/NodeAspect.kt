package fleet.ast

/**
 * Something a language says about a node type: that it is a comment, whitespace, a brace...
 */
interface NodeAspect
