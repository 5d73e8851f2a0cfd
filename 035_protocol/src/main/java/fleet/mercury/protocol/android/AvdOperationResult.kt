package fleet.mercury.protocol.android

import kotlinx.serialization.Serializable

/**
 * AVD 操作结果
 *
 * 用于表示 AVD 操作的结果,包括成功、失败和取消三种状态。
 */
@Serializable
sealed class AvdOperationResult {
    /** 操作成功 */
    @Serializable
    data object Success : AvdOperationResult()

    /** 操作失败 */
    @Serializable
    data class Failure(val message: String) : AvdOperationResult()

    /** 操作已取消 */
    @Serializable
    data class Cancelled(val message: String) : AvdOperationResult()
}
