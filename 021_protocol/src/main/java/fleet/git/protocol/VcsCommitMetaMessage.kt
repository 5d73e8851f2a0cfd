package fleet.git.protocol

/**
 * The whole commit message: the subject, then the body after a blank line when there is one.
 */
val VcsCommitMeta.message: String
  get() = if (body.isBlank()) subject else "$subject\n\n$body"
