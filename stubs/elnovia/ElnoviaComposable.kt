// Stand-in for the host UI toolkit: a piece of a view, laid out in the context it is invoked in.
package elnovia

fun interface ElnoviaComposable {
  fun ElnoviaContext.invoke()
}
