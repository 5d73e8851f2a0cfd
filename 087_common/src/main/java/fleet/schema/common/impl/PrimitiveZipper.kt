/*
 * Models a leaf value that holds its text in content and, in isString, whether it is a string. It
 * has no children, so childrenCount is 0 and every child operation throws
 * IllegalArgumentException. Only setComment changes it, and it does so by returning a copy.
 */
package fleet.schema.common.impl

import fleet.api.FileAddress
import fleet.schema.common.api.ConfigZipper
import kotlinx.serialization.descriptors.SerialDescriptor

data class PrimitiveZipper(override val descriptor: SerialDescriptor?,
                           override val content: String,
                           override val isString: Boolean,
                           override val correspondingFileAddress: FileAddress? = null,
                           override val comment: String = "") : ConfigZipper.Primitive {
  override val childrenCount: Int
    get() = 0
  override val index: Int
    get() = 0
  override val parent: ConfigZipper?
    get() = null

  override fun setComment(comment: String): PrimitiveZipper {
    return copy(comment = comment)
  }

  /**
   * Throws for any idx, even 0, because there is never a child to return. Callers can test
   * childrenCount, which is 0, before calling.
   */
  override fun childAt(idx: Int): ConfigZipper {
    throw IllegalArgumentException("Operation childAt is not supported for ConfigZipper.Primitive")
  }

  override fun insertChildAt(idx: Int, value: ConfigZipper): ConfigZipper {
    throw IllegalArgumentException("Operation insertChildAt is not supported for ConfigZipper.Primitive")
  }

  override fun replaceChildAt(idx: Int, value: ConfigZipper): ConfigZipper {
    throw IllegalArgumentException("Operation replaceChildAt is not supported for ConfigZipper.Primitive")
  }

  override fun removeChildAt(idx: Int): ConfigZipper {
    throw IllegalArgumentException("Operation removeChildAt is not supported for ConfigZipper.Primitive")
  }
}
