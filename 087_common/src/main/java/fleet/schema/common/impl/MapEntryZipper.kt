/*
 * Models one map entry as an immutable node with exactly two children, a key and a value, kept in
 * a persistent list. Each edit, such as setComment or replaceChildAt, returns a new copy and
 * leaves this instance unchanged. Insert and remove are refused, so the child count never moves
 * from two.
 */
package fleet.schema.common.impl

import fleet.api.FileAddress
import fleet.schema.common.api.ConfigZipper
import kotlinx.collections.immutable.PersistentList
import kotlinx.serialization.descriptors.SerialDescriptor

data class MapEntryZipper(override val descriptor: SerialDescriptor?,
                          private val children: PersistentList<Child>,
                          override val correspondingFileAddress: FileAddress? = null,
                          override val comment: String = "") : ConfigZipper.Map.Entry {

  init {
    // an entry always holds exactly a key and a value
    require(children.size == 2)
  }

  /**
   * Fixed at 2 rather than read from children, which holds only because init rejects any other
   * size.
   */
  override val childrenCount: Int
    get() = 2
  override val index: Int
    get() = 0
  override val parent: ConfigZipper?
    get() = null

  override fun setComment(comment: String): MapEntryZipper {
    return copy(comment = comment)
  }

  override fun childAt(idx: Int): ConfigZipper {
    return this.children.get(idx).copy(this, idx).zipper
  }

  override fun insertChildAt(idx: Int, value: ConfigZipper): ConfigZipper {
    throw IllegalArgumentException("Operation insertChildAt is not supported for ConfigZipper.Map.Entry")
  }

  /**
   * set keeps the list size at two, so the init check still passes on the copy.
   */
  override fun replaceChildAt(idx: Int, value: ConfigZipper): MapEntryZipper {
    return this.copy(children = this.children.set(idx, Child { value }))
  }

  override fun removeChildAt(idx: Int): ConfigZipper {
    throw IllegalArgumentException("Operation removeChildAt is not supported for ConfigZipper.Map.Entry")
  }
}
