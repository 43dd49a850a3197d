package app.util

import app.api.OtcAccountHelper
import app.api.ExpiredPinDialog
import app.api.NoPinTipDialog
import app.dialog2.TradePinDialog
import app.res.HttpException
import bigone.api.R
import com.jaltano.activity.BaseActivity
import com.jaltano.ui.account.AssetPinInfoActivity
import app.util.ActivityNavigator

/**
 * PIN 码业务错误处理器
 *
 * 统一处理 PIN 验证相关的业务错误，根据错误码展示不同的提示对话框。
 * 封装常见 PIN 错误的处理逻辑，包括未设置 PIN、PIN 错误、账户冻结等场景。
 *
 * ## 支持的错误码
 * - 40019: 未设置资产 PIN
 * - 40104: PIN 错误（自动获取剩余次数并提示）
 * - 40355: 账户已冻结
 *
 * ## 使用示例
 * ```kotlin
 * if (PinErrorHandler.handleError(this, e, pinDialog)) {
 *     // 错误已处理
 *     return
 * }
 * ```
 */
object PinErrorHandler {

    /**
     * 处理 PIN 相关错误
     *
     * 根据错误码自动展示对应的提示对话框。
     *
     * @param act 当前 Activity
     * @param e HTTP 异常
     * @param pinDialog PIN 输入对话框实例
     * @return 如果错误已处理返回 true，否则返回 false
     */
    fun handleError(act: BaseActivity, e: HttpException, pinDialog: TradePinDialog): Boolean {
        // Returning true tells the caller the error is handled. Every other code returns false and
        // is left to the caller.
        when (e.errorCode) {
            40019 -> {
                // 未设置资产 PIN
                NoPinTipDialog(act).show()
                return true
            }
            40104 -> {
                // PIN 错误，显示剩余重试次数
                OtcAccountHelper.fetchPingFreezingState(act) { state ->
                    val times = state.remainTimes
                    // With more than 3 tries left, a toast is enough. At 3 or fewer, the user is
                    // offered a forgot-PIN path.
                    if (times > 3) {
                        // 剩余次数较多，直接提示错误并清空输入
                        act.toastError(R.string.account_asset_pin_incorrect)
                        pinDialog.clearInput()
                    } else {
                        // 剩余次数较少，显示确认对话框
                        DialogUtils.showConfirmDialog(
                            act,
                            AppUtils.getStringRes(R.string.hint_str),
                            act.getString(R.string.asset_pin_error_you_have_x_chance, times.toString()),
                            AppUtils.getStringRes(R.string.str_forgot_pin_code),
                            { _ ->
                                // 忘记 PIN，跳转到资产 PIN 设置页面
                                ActivityNavigator.startActivity(act, AssetPinInfoActivity::class.java, arrayOf())
                                // The PIN dialog is closed only when the user leaves for the PIN
                                // setup page. Retrying just clears the input.
                                pinDialog.dismiss()
                            },
                            AppUtils.getStringRes(R.string.str_retry_input),
                            { _ -> pinDialog.clearInput() }
                        )
                    }
                }
                return true
            }
            40355 -> {
                // 账户被临时冻结，显示冻结到期对话框
                pinDialog.dismiss()
                // The PIN dialog is dismissed before the fetch, so the expiry dialog shows without
                // a PIN prompt behind it.
                OtcAccountHelper.fetchPingFreezingState(act) { state ->
                    ExpiredPinDialog(act, state.expiredAt).show()
                }
                return true
            }
            else -> return false
        }
    }
}
