// Stand-in for the host UI toolkit's actions: what a user does to invoke actions (a shortcut, a menu item).
package elnovia.model

interface Trigger
