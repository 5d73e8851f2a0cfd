/*
 * Array node of a config tree in which each edit returns a new copy holding an updated persistent
 * child list, and children are re-parented to this array when read.
 */
package fleet.schema.common.impl

import fleet.api.FileAddress
import fleet.schema.common.api.ConfigZipper
import kotlinx.collections.immutable.PersistentList
import kotlinx.serialization.descriptors.SerialDescriptor

data class ArrayZipper(
  override val descriptor: SerialDescriptor?,
  private val children: PersistentList<Child>,
  override val correspondingFileAddress: FileAddress? = null,
  override val comment: String = "",
) : ConfigZipper.Array {
  override fun setComment(comment: String): ArrayZipper = copy(comment = comment)

  /**
   * Parent is always null and index always 0, so this array acts as a root.
   */
  override val parent: ConfigZipper?
    get() = null

  override val index: Int
    get() = 0

  /**
   * Computed once per instance; stays correct because every edit returns a new instance.
   */
  override val childrenCount: Int = children.size

  /**
   * Rebinds the stored child so that its zipper's parent is this array and its index is idx; for
   * example, childAt(2) gives a zipper with index 2.
   */
  override fun childAt(idx: Int): ConfigZipper =
    children[idx].copy(this, idx).zipper

  /**
   * The value is stored as given; its parent and index are fixed only when it is later read
   * through childAt.
   */
  override fun insertChildAt(idx: Int, value: ConfigZipper): ArrayZipper =
    copy(children = children.add(idx, Child { value }))

  override fun replaceChildAt(idx: Int, value: ConfigZipper): ArrayZipper =
    copy(children = children.set(idx, Child { value }))

  override fun removeChildAt(idx: Int): ArrayZipper =
    copy(children = children.removeAt(idx))
}
