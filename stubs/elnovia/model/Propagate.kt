// Stand-in for the host UI toolkit's actions: whether an event goes on to the next handler once one has run.
package elnovia.model

enum class Propagate { STOP, CONTINUE }
