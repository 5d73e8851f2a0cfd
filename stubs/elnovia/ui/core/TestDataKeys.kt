// Stand-in for the host UI toolkit's test hooks: a named group of keys that views mark their elements with, for tests to find.
package elnovia.ui.core

open class TestDataKeys(val namespace: String) {
  fun <T> key(name: String): TestDataKey<T> = TestDataKey("$namespace.$name")
}
