// Stand-in for the host UI toolkit's test hooks: the key that marks whether an element belongs to the group tests see.
package elnovia.ui.core

val VisibilityGroup: TestDataKey<Boolean> = TestDataKey("elnovia.visibilityGroup")
