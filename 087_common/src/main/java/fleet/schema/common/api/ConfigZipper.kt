package fleet.schema.common.api

import fleet.api.FileAddress
import kotlinx.serialization.descriptors.SerialDescriptor
import org.jetbrains.annotations.ApiStatus

/**
 * Represent a node in a hierarchical the plugin config json tree.
 * */
@ApiStatus.Experimental
sealed interface ConfigZipper {
  /**
   * This is null only at the root. Ancestor and sibling lookups stop there.
   */
  val parent: ConfigZipper?

  /**
   * A index of current node within it's parent.
   * Should be 0 for root.
   * */
  val index: Int

  val childrenCount: Int

  val descriptor: SerialDescriptor?

  val correspondingFileAddress: FileAddress?
    get() = null

  val comment: String

  fun setComment(comment: String): ConfigZipper

  fun childAt(idx: Int): ConfigZipper

  /**
   * Returns new zipper with inserted [value] at [idx] position.
   * */
  fun insertChildAt(idx: Int, value: ConfigZipper): ConfigZipper

  /**
   * Returns new zipper with replaced child value at [idx] position.
   * */
  fun replaceChildAt(idx: Int, value: ConfigZipper): ConfigZipper

  /**
   * Returns new zipper with remove child value at [idx] position.
   * */
  fun removeChildAt(idx: Int): ConfigZipper

  interface Primitive : ConfigZipper {
    val isString: Boolean
    val content: String

    /**
     * A primitive is always a leaf, so childAt has no valid index.
     */
    override val childrenCount: Int
      get() = 0
  }

  interface Array : ConfigZipper

  interface Map : ConfigZipper {
    interface Entry : ConfigZipper {
      /**
       * An entry always has the key at index 0 and the value at index 1.
       */
      override val childrenCount: Int
        get() = 2
    }
  }

  interface Error : ConfigZipper
}
