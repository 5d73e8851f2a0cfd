package fleet.language.json

import fleet.ast.CommentNodeAspect

private object JsonCommentAspect : CommentNodeAspect

/**
 * The aspect of JSON's line and block comments.
 */
internal fun commentAspect(): CommentNodeAspect = JsonCommentAspect
