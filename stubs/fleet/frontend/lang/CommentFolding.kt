// Stand-in for the host's language support (fleet.frontend.lang.multilineClikeCommentFolding): a /* */ comment folds.
package fleet.frontend.lang

val multilineClikeCommentFolding: FoldableNodeAspect = object : FoldableNodeAspect {}
