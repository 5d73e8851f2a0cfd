/*
 * Models a map as an immutable node whose children sit in a persistent list of any length, unlike
 * the two-child entry node. Every edit returns a new MapZipper made with copy, so earlier versions
 * stay valid.
 */
package fleet.schema.common.impl

import fleet.api.FileAddress
import fleet.schema.common.api.ConfigZipper
import kotlinx.collections.immutable.PersistentList
import kotlinx.serialization.descriptors.SerialDescriptor

data class MapZipper(override val descriptor: SerialDescriptor?,
                     private val children: PersistentList<Child>,
                     override val correspondingFileAddress: FileAddress? = null,
                     override val comment: String = "") : ConfigZipper.Map {

  override val childrenCount: Int
    get() = children.size
  override val index: Int
    get() = 0
  override val parent: ConfigZipper?
    get() = null

  override fun setComment(comment: String): MapZipper {
    return copy(comment = comment)
  }

  /**
   * Copies the stored Child with this node and idx, then returns that copy's zipper.
   */
  override fun childAt(idx: Int): ConfigZipper {
    return this.children.get(idx).copy(this, idx).zipper
  }

  /**
   * add shifts later children right, and idx may equal childrenCount to append at the end.
   */
  override fun insertChildAt(idx: Int, value: ConfigZipper): MapZipper {
    return this.copy(children = this.children.add(idx, Child { value }))
  }

  override fun replaceChildAt(idx: Int, value: ConfigZipper): MapZipper {
    return this.copy(children = this.children.set(idx, Child { value }))
  }

  override fun removeChildAt(idx: Int): MapZipper {
    return this.copy(children = this.children.removeAt(idx))
  }
}
