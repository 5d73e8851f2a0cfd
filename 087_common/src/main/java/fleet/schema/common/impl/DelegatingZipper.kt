/*
 * Wraps configuration zipper nodes so each one carries a parent and an index, letting an edit made
 * deep in the tree be carried back up. Moving down through childAt on an array, map or map entry
 * wraps the child with the current node as its initial parent. Moving back up through parent calls
 * that parent's replaceChildAt with the child, which returns a fresh parent that holds the edited
 * child. Edits are rewrapped with the same parent and index so the chain stays connected. The copy
 * function builds these wrappers and unwraps an existing wrapper first, so copying does not stack
 * one wrapper inside another.
 */
package fleet.schema.common.impl

import fleet.api.FileAddress
import fleet.schema.common.api.ConfigZipper
import kotlinx.serialization.descriptors.SerialDescriptor

/**
 * delegate holds the wrapped node. Reads and edits are forwarded to it, and the subclasses only
 * add the parent and index on top.
 */
sealed class DelegatingZipper<T : ConfigZipper>(val delegate: T) {

  class Array(initialParent: ConfigZipper?,
              override val index: Int,
              delegate: ConfigZipper.Array,
  ) : ConfigZipper.Array, DelegatingZipper<ConfigZipper.Array>(delegate) {
    /**
     * The address comes from the rebuilt parent chain. A wrapper whose initial parent is null
     * therefore reports null, and reading this property forces the lazy parent to be built.
     */
    override val correspondingFileAddress: FileAddress? get() = parent?.correspondingFileAddress
    // The parent is rebuilt with this node in place on first access.
    override val parent: ConfigZipper? by lazy { initialParent?.replaceChildAt(index, this) }
    /**
     * The child is wrapped with this node as its initial parent and keeps its own index. For
     * example, childAt(3) on an array at index 1 gives a child whose parent, once read, is this
     * array with the child put back at 3, and that array still sits at index 1.
     */
    override fun childAt(idx: Int): ConfigZipper = delegate.childAt(idx).copy(this)
    /**
     * The delegate returns an edited array, which is rewrapped with this node's parent and index.
     * Reading the new node's parent then carries the edit one level further up.
     */
    override fun replaceChildAt(idx: Int, value: ConfigZipper): ConfigZipper = delegate.replaceChildAt(idx, value).copy(parent, index)
    /**
     * Insertion and removal are rewrapped the same way, so an array that grows or shrinks keeps
     * its place in its parent.
     */
    override fun insertChildAt(idx: Int, value: ConfigZipper): ConfigZipper = delegate.insertChildAt(idx, value).copy(parent, index)
    override fun removeChildAt(idx: Int): ConfigZipper = delegate.removeChildAt(idx).copy(parent, index)
    override val childrenCount: Int get() = delegate.childrenCount
    override val descriptor: SerialDescriptor? get() = delegate.descriptor
    override val comment: String get() = delegate.comment
    override fun setComment(comment: String): ConfigZipper = delegate.setComment(comment)
  }

  /**
   * Unlike Array and Map, children and edits go straight to the delegate and are not rewrapped.
   * Their results carry no link back to this node's parent.
   */
  class Error(initialParent: ConfigZipper?,
              override val index: Int,
              delegate: ConfigZipper.Error,
  ) : ConfigZipper.Error, DelegatingZipper<ConfigZipper.Error>(delegate) {
    override val correspondingFileAddress: FileAddress? get() = parent?.correspondingFileAddress
    override val parent: ConfigZipper? by lazy { initialParent?.replaceChildAt(index, this) }
    override val childrenCount: Int get() = delegate.childrenCount
    override val descriptor: SerialDescriptor? get() = delegate.descriptor
    override val comment: String get() = delegate.comment
    override fun setComment(comment: String): ConfigZipper = delegate.setComment(comment)
    override fun childAt(idx: Int): ConfigZipper = delegate.childAt(idx)
    override fun insertChildAt(idx: Int, value: ConfigZipper): ConfigZipper = delegate.insertChildAt(idx, value)
    override fun replaceChildAt(idx: Int, value: ConfigZipper): ConfigZipper = delegate.replaceChildAt(idx, value)
    override fun removeChildAt(idx: Int): ConfigZipper = delegate.removeChildAt(idx)
  }

  /**
   * Follows the same scheme as Array: children are wrapped on the way down, and replace, insert
   * and remove results are rewrapped with this node's parent and index.
   */
  class Map(initialParent: ConfigZipper?,
            override val index: Int,
            delegate: ConfigZipper.Map,
  ) : ConfigZipper.Map, DelegatingZipper<ConfigZipper.Map>(delegate) {
    override val correspondingFileAddress: FileAddress? get() = parent?.correspondingFileAddress
    override val parent: ConfigZipper? by lazy { initialParent?.replaceChildAt(index, this) }
    override fun childAt(idx: Int): ConfigZipper = delegate.childAt(idx).copy(this)
    override fun replaceChildAt(idx: Int, value: ConfigZipper): ConfigZipper = delegate.replaceChildAt(idx, value).copy(parent, index)
    override fun insertChildAt(idx: Int, value: ConfigZipper): ConfigZipper = delegate.insertChildAt(idx, value).copy(parent, index)
    override fun removeChildAt(idx: Int): ConfigZipper = delegate.removeChildAt(idx).copy(parent, index)
    override val childrenCount: Int get() = delegate.childrenCount
    override val descriptor: SerialDescriptor? get() = delegate.descriptor
    override val comment: String get() = delegate.comment
    override fun setComment(comment: String): ConfigZipper = delegate.setComment(comment)
  }

  /**
   * Only childAt and replaceChildAt keep the chain to the parent. Insert and remove return the
   * delegate's result without rewrapping.
   */
  class MapEntry(initialParent: ConfigZipper?,
                 override val index: Int,
                 delegate: ConfigZipper.Map.Entry,
  ) : ConfigZipper.Map.Entry, DelegatingZipper<ConfigZipper.Map.Entry>(delegate) {
    override val correspondingFileAddress: FileAddress? get() = parent?.correspondingFileAddress
    override val parent: ConfigZipper? by lazy { initialParent?.replaceChildAt(index, this) }
    override fun childAt(idx: Int): ConfigZipper = delegate.childAt(idx).copy(this)
    override fun replaceChildAt(idx: Int, value: ConfigZipper): ConfigZipper = delegate.replaceChildAt(idx, value).copy(parent, index)
    override val childrenCount: Int get() = delegate.childrenCount
    override val descriptor: SerialDescriptor? get() = delegate.descriptor
    override val comment: String get() = delegate.comment
    override fun setComment(comment: String): ConfigZipper = delegate.setComment(comment)
    override fun insertChildAt(idx: Int, value: ConfigZipper): ConfigZipper = delegate.insertChildAt(idx, value)
    override fun removeChildAt(idx: Int): ConfigZipper = delegate.removeChildAt(idx)
  }

  /**
   * Content and isString are read from the delegate. Child access and edits are forwarded as they
   * are, so their results are not linked to this node's parent.
   */
  class Primitive(initialParent: ConfigZipper?,
                  override val index: Int,
                  delegate: ConfigZipper.Primitive,
  ) : ConfigZipper.Primitive, DelegatingZipper<ConfigZipper.Primitive>(delegate) {
    override val correspondingFileAddress: FileAddress? get() = parent?.correspondingFileAddress
    override val parent: ConfigZipper? by lazy { initialParent?.replaceChildAt(index, this) }
    override val content: String get() = delegate.content
    override val isString: Boolean get() = delegate.isString
    override val childrenCount: Int get() = delegate.childrenCount
    override val descriptor: SerialDescriptor? get() = delegate.descriptor
    override val comment: String get() = delegate.comment
    override fun setComment(comment: String): ConfigZipper = delegate.setComment(comment)
    override fun childAt(idx: Int): ConfigZipper = delegate.childAt(idx)
    override fun insertChildAt(idx: Int, value: ConfigZipper): ConfigZipper = delegate.insertChildAt(idx, value)
    override fun replaceChildAt(idx: Int, value: ConfigZipper): ConfigZipper = delegate.replaceChildAt(idx, value)
    override fun removeChildAt(idx: Int): ConfigZipper = delegate.removeChildAt(idx)
  }

}

/**
 * By default the copy keeps the current parent and index. On a wrapper, evaluating the default
 * this.parent forces its lazy rebuild. Each wrapper also implements the matching ConfigZipper
 * interface, so the wrapper branches must come first. If they did not, a wrapper would be wrapped
 * again instead of having its delegate rewrapped.
 */
internal fun ConfigZipper.copy(
  parent: ConfigZipper? = this.parent,
  index: Int = this.index,
): ConfigZipper = when (this) {
  is DelegatingZipper.Primitive -> DelegatingZipper.Primitive(parent, index, delegate)
  is DelegatingZipper.Array -> DelegatingZipper.Array(parent, index, delegate)
  is DelegatingZipper.Map -> DelegatingZipper.Map(parent, index, delegate)
  is DelegatingZipper.MapEntry -> DelegatingZipper.MapEntry(parent, index, delegate)
  is DelegatingZipper.Error -> DelegatingZipper.Error(parent, index, delegate)
  is ConfigZipper.Primitive -> DelegatingZipper.Primitive(parent, index, this)
  is ConfigZipper.Array -> DelegatingZipper.Array(parent, index, this)
  is ConfigZipper.Map -> DelegatingZipper.Map(parent, index, this)
  is ConfigZipper.Map.Entry -> DelegatingZipper.MapEntry(parent, index, this)
  is ConfigZipper.Error -> DelegatingZipper.Error(parent, index, this)
}
