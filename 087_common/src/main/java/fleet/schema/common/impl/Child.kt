/*
 * Defers building a config zipper until first access and then keeps it, while copy derives a
 * lazily rebound child.
 */
package fleet.schema.common.impl

import fleet.schema.common.api.ConfigZipper

data class Child(
  private val builder: () -> ConfigZipper,
) {
  val zipper: ConfigZipper by lazy {
    builder()
  }

  fun copy(parent: ConfigZipper? = zipper.parent, index: Int = zipper.index): Child =
    Child { zipper.copy(parent, index) }
}
