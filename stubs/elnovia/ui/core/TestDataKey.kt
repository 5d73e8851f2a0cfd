// Stand-in for the host UI toolkit: the key under which an element hands a value to tests.
package elnovia.ui.core

data class TestDataKey<T>(val id: String)
