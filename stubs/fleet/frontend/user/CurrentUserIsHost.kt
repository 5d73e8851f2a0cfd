// Stand-in for the host's frontend: whether this frontend's user hosts the workspace; the stand-in has one user, who opened it.
package fleet.frontend.user

fun currentUserIsHost(): Boolean = true
