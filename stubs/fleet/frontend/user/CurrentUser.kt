// Stand-in for the host's frontend: the user this frontend works as, the first user of the store (null before one exists).
package fleet.frontend.user

import fleet.common.user.UserEntity

fun currentUser(): UserEntity? = UserEntity.all().firstOrNull()

/** The user this frontend works as, or null before one exists. */
fun currentUserOrNull(): UserEntity? = currentUser()
