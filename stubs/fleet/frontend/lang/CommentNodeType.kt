// Stand-in for the host's language support (fleet.frontend.lang.CommentNodeType): the aspect of nodes that are comments.
package fleet.frontend.lang

import fleet.ast.CommentNodeAspect

object CommentNodeType : CommentNodeAspect
