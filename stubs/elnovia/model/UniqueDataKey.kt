// Stand-in for the host UI toolkit's actions: the key of one kind of value in an action context.
package elnovia.model

data class UniqueDataKey<T>(val id: String) : FocusDataKey<T, T> {
  override val identifier: String get() = id
}
