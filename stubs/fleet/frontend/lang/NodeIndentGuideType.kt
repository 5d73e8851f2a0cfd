// Stand-in for the host's language support (fleet.frontend.lang.NodeIndentGuideType): the indent guide a block shows.
package fleet.frontend.lang

enum class NodeIndentGuideType { None, Regular, Declaration }
