package fleet.plugins.textmate.frontend

import fleet.frontend.lang.commenter.Commenter

/** The commenter of a language's TextMate comments; null where it has neither a line nor a block comment. */
internal fun tmCommenter(commentInformation: CommentInformation): Commenter<TMElementType.OriginalComment>? =
  if (commentInformation.line == null && commentInformation.block == null) null
  else object : Commenter<TMElementType.OriginalComment> {
    override val lineCommentPrefix = commentInformation.line?.prefix
    override val blockCommentPrefix = commentInformation.block?.prefix
    override val blockCommentSuffix = commentInformation.block?.suffix
    override val lineCommentTokenType = commentInformation.line?.tokenType
    override val blockCommentTokenType = commentInformation.block?.tokenType
  }
