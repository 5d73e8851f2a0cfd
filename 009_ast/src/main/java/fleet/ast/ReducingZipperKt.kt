/*
 * Starts a reducing zipper at the AST root, seeded with init.
 */
package fleet.ast

import fleet.com.jetbrains.lang.syntax.SyntaxNode

fun <Acc> AST<*>.reducingZipper(init: Acc, reducer: (Acc, SyntaxNode) -> Acc): ReducingZipper<Acc> {
    return ReducingZipper(init, this.root(), reducer)
}
