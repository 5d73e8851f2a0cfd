// Stand-in for the host's language support (fleet.frontend.lang.commenter.Commenter): a language's comment marks and comment token types.
package fleet.frontend.lang.commenter

interface Commenter<T> {
  val lineCommentPrefix: String?
  val blockCommentPrefix: String?
  val blockCommentSuffix: String?
  val lineCommentTokenType: T?
  val blockCommentTokenType: T?
}
