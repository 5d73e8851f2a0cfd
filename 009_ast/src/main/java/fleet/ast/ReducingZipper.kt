/*
 * Wraps a SyntaxNode so that walking the tree carries an accumulator folded from the root down to
 * the current node. Each zipper computes acc lazily by applying the reducer to its parent's acc
 * (or to the initial value at the root) and its own node. Children get this zipper as their
 * parent, while siblings share the current parentOrInitAcc. Every other property reads straight
 * from the wrapped node.
 */
package fleet.ast

import fleet.com.jetbrains.lang.syntax.SyntaxNode

data class ReducingZipper<Acc>(val parentOrInitAcc: Any?, val z: SyntaxNode, val reducer: (Acc, SyntaxNode) -> Acc) : SyntaxNode {
    val acc: Acc by lazy {
        // Reading a parent's acc forces the whole ancestor chain once, since each acc is lazy.
        val parentAcc = if (parentOrInitAcc is ReducingZipper<*>) parentOrInitAcc.acc else parentOrInitAcc
        @Suppress("UNCHECKED_CAST")
        reducer(parentAcc as Acc, z)
    }

    @Suppress("UNCHECKED_CAST")
    override fun parent(): ReducingZipper<Acc>? {
        // The root holds the initial value here, so parent() is null at the root even when the
        // wrapped node has a parent.
        if (parentOrInitAcc is ReducingZipper<*>) {
            return parentOrInitAcc as ReducingZipper<Acc>
        } else {
            return null
        }
    }

    override fun firstChild(): ReducingZipper<Acc>? {
        return z.firstChild().moveDown()
    }

    override fun nextSibling(): ReducingZipper<Acc>? {
        return z.nextSibling().moveToSibling()
    }

    override fun lastChild(): ReducingZipper<Acc>? {
        return z.lastChild().moveDown()
    }

    override fun prevSibling(): ReducingZipper<Acc>? {
        return z.prevSibling().moveToSibling()
    }

    override val type: Any
        get() = z.type

    override fun childByOffset(offset: Long): SyntaxNode? {
        return z.childByOffset(offset).moveDown()
    }

    override val text: CharSequence
        get() = z.text

    override val errorMessage: String?
        get() = z.errorMessage

    override val language: Any?
        get() = z.language

    override val startOffset: Long
        get() = z.startOffset

    override val endOffset: Long
        get() = z.endOffset

    private fun SyntaxNode?.moveDown(): ReducingZipper<Acc>? {
        if (this == null) return null
        return ReducingZipper(this@ReducingZipper, this, reducer)
    }

    private fun SyntaxNode?.moveToSibling(): ReducingZipper<Acc>? {
        if (this == null) return null
        // Siblings reuse the same parent value, so a sibling's acc folds from the shared parent
        // and not from the previous sibling.
        return ReducingZipper(parentOrInitAcc, this, reducer)
    }
}
