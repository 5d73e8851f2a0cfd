package fleet.ai.frontend.api.internal

/**
 * Each variant fixes the other side to Any?, as parameters are invariant.
 */
private sealed interface Either<LeftType, RightType> {
  data class Left<LeftType>(val value: LeftType) : Either<LeftType, Any?>

  data class Right<RightType>(val value: RightType) : Either<Any?, RightType>
}
