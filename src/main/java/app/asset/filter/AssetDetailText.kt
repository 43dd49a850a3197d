/*
 * Turns coded asset-history records from several ledgers (fund, coffer, contract, margin, Mixin,
 * OTC and spot) into display labels. Most functions are lookups: a `when` over an enum or an
 * integer code returns either a string resource id for the caller to resolve, or a finished string
 * built through AppUtils.getStringRes. Most functions send null or unlisted codes to the
 * account_customer_service_other label. Transfer labels are two account names joined as "source →
 * target". Some functions delegate to others: contractText uses contractTypeRes, and otcTypeRes
 * uses otcCategoryRes. Only showMemoType writes to a view.
 */
package app.asset.filter

import android.widget.TextView
import androidx.annotation.StringRes
import bigone.api.R
import com.jaltano.model.Category
import com.jaltano.model.CofferType
import com.jaltano.model.ContractCaller
import com.jaltano.model.ContractDirection
import com.jaltano.model.ContractMeta
import com.jaltano.model.ContractType
import com.jaltano.model.FundAssetDetail
import com.jaltano.model.FundKind
import com.jaltano.model.FundType
import com.jaltano.model.MarginKind
import com.jaltano.model.MarginMemo
import com.jaltano.model.MixinAssetItem
import com.jaltano.model.MixinDirection
import com.jaltano.model.MixinStatus
import com.jaltano.model.MixinType
import com.jaltano.model.OTCAssetDetailExtra
import com.jaltano.model.OTCType
import com.jaltano.model.ReasonType
import com.jaltano.model.Remark
import com.jaltano.model.SpotKind
import com.jaltano.model.SpotType
import org.json.JSONObject
import app.util.AppUtils
import util.isBuyPrefix
import util.substringRange
import app.util.setTextRes

/**
 * Holds no fields. Each function depends only on its arguments and on resource lookups, so the
 * functions can be called in any order and repeated calls give the same label.
 */
object AssetDetailText {

    /**
     * Writes to the note only when the record is an OTHEROUT fund entry whose memo parses as a
     * JSON object with "type" equal to "1". In every other case the TextView keeps whatever text
     * it already had, so the caller must set the default text before calling this.
     */
    fun showMemoType(detail: FundAssetDetail, note: TextView) {
        if (detail.kind == FundKind.OTHEROUT) {
            // runCatching absorbs both failures this block can raise. A null memo makes the !!
            // throw, and a memo that is not a JSON object makes the JSONObject constructor throw
            // JSONException. Either way nothing is written and no error reaches the caller.
            kotlin.runCatching {
                // optString does not throw when the "type" key is missing. A memo such as
                // {"other":1} simply fails the comparison below, while {"type":"1"} reaches
                // setTextRes.
                val optString = JSONObject(detail.memo!!).optString("type")
                // takeIf yields null unless the value equals "1", and ?.apply then skips the
                // write.
                optString.takeIf { it == "1" }?.apply {
                    note.setTextRes(R.string.asset_detail_fund_memo_type)
                }
            }
        }
    }

    @StringRes
    fun reasonTextRes(type: ReasonType?): Int {
        return when (type) {
            ReasonType.PROFIT, ReasonType.DUAL_PROFIT, ReasonType.DNT_PROFIT -> R.string.bc_profits
            ReasonType.TRANSFER -> R.string.otc_transfer
            ReasonType.DAMAGES -> R.string.asset_detail_default
            ReasonType.PAYMENT -> R.string.asset_detail_expense
            ReasonType.REDEMPTION -> R.string.asset_detail_redemption
            ReasonType.DEBIT -> R.string.asset_detail_loan
            ReasonType.LOTTERY -> R.string.asset_detail_lucky
            ReasonType.REBASE -> R.string.asset_detail_rebase
            ReasonType.BORROW -> R.string.asset_detail_loan
            ReasonType.FEE -> R.string.str_recharge_detail_fee
            // Four invest-like reasons share asset_detail_invest, so a label shown on screen
            // cannot be traced back to a single reason.
            ReasonType.INVEST, ReasonType.DUAL_SUBSCRIBE, ReasonType.DUAL_INVEST, ReasonType.DNT_INVEST -> R.string.asset_detail_invest
            ReasonType.REFUND -> R.string.asset_detail_redeem
            ReasonType.COLLATERAL -> R.string.asset_detail_collateral
            ReasonType.BURST -> R.string.asset_detail_loan
            ReasonType.DUAL_RETURN -> R.string.coffer_return
            // Three reasons share coffer_sub_fail: DUAL_SUBSCRIBE_FAIL, DUAL_CANCEL and
            // DNT_INVEST_FAIL.
            ReasonType.DUAL_SUBSCRIBE_FAIL, ReasonType.DUAL_CANCEL, ReasonType.DNT_INVEST_FAIL -> R.string.coffer_sub_fail
            ReasonType.DUAL_REDEMPTION_ORIGINAL, ReasonType.DUAL_PAYMENT, ReasonType.DUAL_SETTLE, ReasonType.DNT_REFUND, ReasonType.DUAL_REDEMPTION_NEW -> R.string.coffer_settle
            ReasonType.PAYBACK -> R.string.asset_detail_loan
            ReasonType.AIRDROPIN -> R.string.asset_detail_transfer_in
            ReasonType.AIRDROPOUT -> R.string.asset_detail_transfer_out
            else -> R.string.account_customer_service_other
        }

    }

    /**
     * Returns a finished string rather than an id, because some remarks need two labels joined.
     * Each TRANSFER_TO_X entry pairs coffer_account_str with the X account, coffer first. Each
     * TRANSFER_FROM_X entry reverses that order. For example, TRANSFER_TO_MARGIN gives "<coffer
     * label> → <margin label>". A null or unlisted remark gives the "other" label.
     */
    fun remarkText(remark: Remark?): String {
        return when (remark) {
            // TRANSFER_IN and TRANSFER_OUT share the plain otc_transfer label, which shows no
            // direction. By contrast, the TRANSFER_TO_ and TRANSFER_FROM_ entries below name both
            // accounts.
            Remark.TRANSFER_IN -> AppUtils.getStringRes(R.string.otc_transfer)
            Remark.TRANSFER_OUT -> AppUtils.getStringRes(R.string.otc_transfer)
            Remark.POS_PROFIT -> AppUtils.getStringRes(R.string.asset_detail_pos)
            Remark.POS_EXIT -> AppUtils.getStringRes(R.string.bc_exit)
            Remark.POS_QUICK_EXIT -> AppUtils.getStringRes(R.string.bc_lightning_exit)
            // The three BEAR remarks (invest, settle, profit) share one label, so the stage is not
            // shown.
            Remark.BEAR_INVEST -> AppUtils.getStringRes(R.string.asset_detail_bear)
            Remark.BEAR_SETTLE -> AppUtils.getStringRes(R.string.asset_detail_bear)
            Remark.BEAR_PROFIT -> AppUtils.getStringRes(R.string.asset_detail_bear)
            Remark.MIXIN_CANCEL_FEE -> AppUtils.getStringRes(R.string.asset_detail_mixin_exit)
            Remark.MIXIN_PROFIT -> AppUtils.getStringRes(R.string.asset_detail_mixin_profit)
            Remark.WEALTH_FIXED_PROFIT -> AppUtils.getStringRes(R.string.asset_detail_time_earning)
            Remark.WEALTH_DEMAND_PROFIT -> AppUtils.getStringRes(R.string.asset_detail_current_income)
            // DEBIT_PRINCIPAL and DEBIT_PAYBACK both give asset_detail_repay. The DEBIT_BURST
            // family has its own close-position labels.
            Remark.DEBIT_BORROW -> AppUtils.getStringRes(R.string.asset_detail_credit)
            Remark.DEBIT_DAMAGES -> AppUtils.getStringRes(R.string.asset_detail_overdue_fine)
            Remark.DEBIT_PRINCIPAL -> AppUtils.getStringRes(R.string.asset_detail_repay)
            Remark.DEBIT_INTEREST -> AppUtils.getStringRes(R.string.asset_detail_interest_repay)
            Remark.DEBIT_PAYBACK -> AppUtils.getStringRes(R.string.asset_detail_repay)
            Remark.DEBIT_BURST -> AppUtils.getStringRes(R.string.asset_detail_close_position)
            Remark.DEBIT_BURST_REFUND -> AppUtils.getStringRes(R.string.asset_detail_close_position_sell)
            Remark.DEBIT_BURST_DAMAGES -> AppUtils.getStringRes(R.string.asset_detail_close_position_fine)
            Remark.DEBIT_BURST_INTEREST -> AppUtils.getStringRes(R.string.asset_detail_close_position_interset_repay)
            Remark.DEBIT_BURST_PRINCIPAL -> AppUtils.getStringRes(R.string.asset_detail_close_position_repay)
            Remark.DEBIT_BURST_FEE -> AppUtils.getStringRes(R.string.asset_detail_close_position_fee)
            Remark.LOTTERY_REWARD -> AppUtils.getStringRes(R.string.asset_detail__person_reward)
            Remark.LOTTERY_LEADER_REWARD -> AppUtils.getStringRes(R.string.asset_detail__cap_reward)
            Remark.LOTTERY_MEMBER_REWARD -> AppUtils.getStringRes(R.string.asset_detail_team_reward)
            Remark.ACCOUNT_REBASE -> AppUtils.getStringRes(R.string.asset_detail_defi)
            Remark.POS_EXIT_FEE -> AppUtils.getStringRes(R.string.str_pos_exit_fee)
            Remark.TPT_PROFIT -> AppUtils.getStringRes(R.string.asset_detail_tpt_profit)

            // Each arrow string is built by concatenation at call time. The order of the two
            // getStringRes calls fixes the direction that is displayed, so swapping them reverses
            // the arrow.
            Remark.TRANSFER_TO_SPOT -> AppUtils.getStringRes(R.string.coffer_account_str) + " → " + AppUtils.getStringRes(R.string.exchange_account_str)
            Remark.TRANSFER_FROM_SPOT -> AppUtils.getStringRes(R.string.exchange_account_str) + " → " + AppUtils.getStringRes(R.string.coffer_account_str)
            Remark.TRANSFER_TO_MARGIN -> AppUtils.getStringRes(R.string.coffer_account_str) + " → " + AppUtils.getStringRes(R.string.str_margin_account)
            Remark.TRANSFER_FROM_MARGIN -> AppUtils.getStringRes(R.string.str_margin_account) + " → " + AppUtils.getStringRes(R.string.coffer_account_str)
            Remark.TRANSFER_TO_OTC -> AppUtils.getStringRes(R.string.coffer_account_str) + " → " + AppUtils.getStringRes(R.string.otc_account_str)
            Remark.TRANSFER_FROM_OTC -> AppUtils.getStringRes(R.string.otc_account_str) + " → " + AppUtils.getStringRes(R.string.coffer_account_str)
            Remark.TRANSFER_TO_CONTRACT -> AppUtils.getStringRes(R.string.coffer_account_str) + " → " + AppUtils.getStringRes(R.string.str_contract_account)
            Remark.TRANSFER_FROM_CONTRACT -> AppUtils.getStringRes(R.string.str_contract_account) + " → " + AppUtils.getStringRes(R.string.coffer_account_str)
            Remark.TRANSFER_TO_FUNDING -> AppUtils.getStringRes(R.string.coffer_account_str) + " → " + AppUtils.getStringRes(R.string.str_fund_account)
            Remark.TRANSFER_FROM_FUNDING -> AppUtils.getStringRes(R.string.str_fund_account) + " → " + AppUtils.getStringRes(R.string.coffer_account_str)

            // EARN and POS remarks share the invest label here and the redeem label on the refund
            // line.
            Remark.EARN_INVEST, Remark.POS_INVEST -> AppUtils.getStringRes(R.string.asset_detail_invest_earn)
            Remark.MIXIN_INVEST -> AppUtils.getStringRes(R.string.asset_detail_invest_mixin)
            Remark.TPT_INVEST -> AppUtils.getStringRes(R.string.asset_detail_invest_stake)
            Remark.EARN_REFUND, Remark.POS_REFUND -> AppUtils.getStringRes(R.string.asset_detail_redeem_earn)
            Remark.MIXIN_REFUND -> AppUtils.getStringRes(R.string.asset_detail_redeem_mixin)
            Remark.TPT_REFUND -> AppUtils.getStringRes(R.string.asset_detail_redeem_stake)
            Remark.DEBIT_COLLATERAL -> AppUtils.getStringRes(R.string.asset_detail_collateral_debit)
            Remark.DEBIT_REFUND -> AppUtils.getStringRes(R.string.asset_detail_debit_refund)
            Remark.EARN_PROFIT -> AppUtils.getStringRes(R.string.coffer_earn)
            Remark.DUAL_SUBSCRIBE -> AppUtils.getStringRes(R.string.coffer_dual_sub)
            Remark.DUAL_PROFIT -> AppUtils.getStringRes(R.string.coffer_dual_inv)
            Remark.DUAL_SUBSCRIBE_FAIL -> AppUtils.getStringRes(R.string.coffer_dual_fail)
            // Four DUAL settlement remarks share coffer_dual_liq. The DUAL_STRATEGY remarks below
            // keep separate labels for invest, settle and cancel.
            Remark.DUAL_REDEMPTION_ORIGINAL, Remark.DUAL_RETURN, Remark.DUAL_PAYMENT, Remark.DUAL_REDEMPTION_NEW -> AppUtils.getStringRes(R.string.coffer_dual_liq)
            Remark.AIRDROP -> AppUtils.getStringRes(R.string.str_airdrop)
            Remark.DUAL_STRATEGY_INVEST -> AppUtils.getStringRes(R.string.coffer_dual_stg_inv)
            Remark.DUAL_STRATEGY_SETTLE -> AppUtils.getStringRes(R.string.coffer_dual_stg_settle)
            Remark.DUAL_STRATEGY_CANCEL -> AppUtils.getStringRes(R.string.coffer_dual_stg_cancel)
            Remark.DNT_INVEST -> AppUtils.getStringRes(R.string.coffer_dnt_inv)
            Remark.DNT_INVEST_FAIL -> AppUtils.getStringRes(R.string.coffer_dnt_fail)
            Remark.DNT_REFUND -> AppUtils.getStringRes(R.string.coffer_dnt_settle)
            Remark.DNT_PROFIT -> AppUtils.getStringRes(R.string.coffer_dnt_profit)
            Remark.EARN_REFUND_FEE -> AppUtils.getStringRes(R.string.str_earn_refund_fee)
            else -> AppUtils.getStringRes(R.string.account_customer_service_other)

        }
    }


    /**
     * Maps a numeric OTC category id. Only 1, 3 and 4 have labels. Code 2, and any other value
     * including zero or a negative number, falls to the "other" label. otcTypeRes passes
     * OTCType.categoryId in here.
     */
    @StringRes
    fun otcCategoryRes(type: Int): Int {
        return when (type) {
            1 -> R.string.otc_transfer
            3 -> R.string.asset_detail_buy_order
            4 -> R.string.asset_detail_sell_order
            else -> R.string.account_customer_service_other
        }
    }


    /**
     * The `when` is an expression over a non-null enum and has no else branch, so the compiler
     * requires a line for every CofferType constant. Adding a constant to CofferType stops this
     * file compiling until the constant is mapped here. The same rule binds fundTypeRes,
     * mixinTypeRes and spotTypeRes.
     */
    @StringRes
    fun cofferTypeRes(type: CofferType): Int {
        return when (type) {
            CofferType.ALL -> R.string.bc_all
            CofferType.TRANSFER -> R.string.otc_transfer
            CofferType.INVEST -> R.string.asset_detail_invest
            CofferType.REFUND -> R.string.asset_detail_redeem
            CofferType.PROFIT -> R.string.bc_profits
            CofferType.DAMAGES -> R.string.asset_detail_default
            CofferType.COLLATERAL -> R.string.asset_detail_collateral
            CofferType.DEBIT -> R.string.asset_detail_loan
            CofferType.FEE -> R.string.str_recharge_detail_fee
        }
    }


    /**
     * A null type or an unlisted type gives the "other" label. TRADING_FEE and COMMISSION_PAYOUT
     * use different resources, asset_detail_trade_fee and asset_detail_trading_fee. contractText
     * also calls this function for every type other than TRANSFER.
     */
    @StringRes
    fun contractTypeRes(type: ContractType?): Int {
        return when (type) {
            ContractType.ALL -> R.string.bc_all
            ContractType.REALIZED_PNL -> R.string.bc_profits
            ContractType.TRADING_FEE -> R.string.asset_detail_trade_fee
            ContractType.FUNDING_FEE -> R.string.asset_detail_funding
            ContractType.TRANSFER -> R.string.otc_transfer
            ContractType.AFFILIATE_PAYOUT -> R.string.asset_detail_referral
            ContractType.COMMISSION_PAYOUT -> R.string.asset_detail_trading_fee
            else -> R.string.account_customer_service_other
        }
    }

    /**
     * Only TRANSFER records read meta. The meta direction chooses which side of the arrow the
     * contract account takes, and the caller field names the other account. Example: a TRANSFER
     * with meta type TRANSFER_OUT and caller OTC gives "<contract label> → <otc label>". A null
     * meta makes meta?.type null and lands in the else branch, giving plain otc_transfer. An
     * unlisted caller also gives plain otc_transfer.
     */
    fun contractText(type: ContractType?, meta: ContractMeta?): String {
        return if (type == ContractType.TRANSFER) {
            when (meta?.type) {
                //转账到合约
                ContractDirection.TRANSFER_IN, ContractDirection.TRANSFER_OUT_ROLLBACK -> when (meta?.caller) {
                    ContractCaller.FUNDING -> AppUtils.getStringRes(R.string.asset_detail_fund_contract)
                    ContractCaller.SPOT -> AppUtils.getStringRes(R.string.asset_detail_xn_contract)
                    ContractCaller.MARGIN -> AppUtils.getStringRes(R.string.str_margin_account) + " → " + AppUtils.getStringRes(R.string.str_contract_account)
                    ContractCaller.OTC -> AppUtils.getStringRes(R.string.otc_account_str) + " → " + AppUtils.getStringRes(R.string.str_contract_account)
                    ContractCaller.COFFER -> AppUtils.getStringRes(R.string.coffer_account_str) + " → " + AppUtils.getStringRes(R.string.str_contract_account)
                    else -> AppUtils.getStringRes(R.string.otc_transfer)
                }
                //合约转出
                ContractDirection.TRANSFER_OUT -> when (meta?.caller) {
                    ContractCaller.FUNDING -> AppUtils.getStringRes(R.string.asset_detail_contract_fund)
                    ContractCaller.SPOT -> AppUtils.getStringRes(R.string.asset_detail_contract_xn)
                    ContractCaller.MARGIN -> AppUtils.getStringRes(R.string.str_contract_account) + " → " + AppUtils.getStringRes(R.string.str_margin_account)
                    ContractCaller.OTC -> AppUtils.getStringRes(R.string.str_contract_account) + " → " + AppUtils.getStringRes(R.string.otc_account_str)
                    ContractCaller.COFFER -> AppUtils.getStringRes(R.string.str_contract_account) + " → " + AppUtils.getStringRes(R.string.coffer_account_str)
                    else -> AppUtils.getStringRes(R.string.otc_transfer)
                }
                else -> {
                    AppUtils.getStringRes(R.string.otc_transfer)
                }
            }
        } else {
            // contractTypeRes returns an id, so it is resolved here to keep a String result in
            // both branches. ContractType.ALL therefore yields the bc_all text.
            AppUtils.getStringRes(contractTypeRes(type))
        }
    }

    /**
     * Returns an id. Paired kinds share labels: TRANSFERIN with AIRDROPIN, TRANSFEROUT with
     * AIRDROPOUT, and REWARD with COMMISSIONREWARD. UNKNOWN has its own label, separate from the
     * fallback that null and unlisted kinds receive.
     */
    fun fundKindRes(kind: FundKind?): Int {
        return when (kind) {
            FundKind.UNKNOWN -> R.string.str_recharge_history_unknown
            FundKind.INIT -> R.string.asset_detail_account_init
            FundKind.ALL -> R.string.str_total
            FundKind.DEPOSIT -> R.string.str_deposit
            FundKind.WITHDRAWAL -> R.string.str_withdraw
            FundKind.TRADEIN -> R.string.str_buy
            FundKind.TRADEOUT -> R.string.str_sell
            FundKind.TRANSFERIN, FundKind.AIRDROPIN -> R.string.asset_detail_transfer_in
            FundKind.TRANSFEROUT, FundKind.AIRDROPOUT -> R.string.asset_detail_transfer_out
            FundKind.REWARD, FundKind.COMMISSIONREWARD -> R.string.asset_detail_reward
            FundKind.EVENT -> R.string.asset_detail_events
            FundKind.OTHERIN -> R.string.asset_detail_other_in
            FundKind.OTHEROUT -> R.string.asset_detail_other_out
            FundKind.EXCHANGE -> R.string.asset_detail_exchange
            FundKind.ETFCOMBINE -> R.string.trade_type_etf_combine
            FundKind.ETFCLEAR -> R.string.trade_type_etf_clear
            else -> R.string.account_customer_service_other
        }
    }

    /**
     * The category chooses the label. kind matters only for COUNTER and for the account-transfer
     * categories, where it picks the direction. symbol is read only for COMMISSION_REWARD. Inside
     * those nested `when` blocks, any kind other than the two listed returns an empty string
     * rather than the "other" label. For example, Category.OTC with FundKind.DEPOSIT returns "".
     */
    fun categoryText(category: Category?, kind: FundKind?, symbol: String): String {
        return when (category) {
            Category.UNKNOWN -> AppUtils.getStringRes(R.string.str_recharge_history_unknown)
            // INIT uses the generic "other" label here, whereas fundKindRes gives FundKind.INIT
            // the asset_detail_account_init label.
            Category.INIT -> AppUtils.getStringRes(R.string.account_customer_service_other)
            Category.TRADE -> AppUtils.getStringRes(R.string.str_markets)
            Category.VOTE -> AppUtils.getStringRes(R.string.asset_detail_vote)
            // COUNTER names only deposits and withdrawals. A null kind also produces the empty
            // string.
            Category.COUNTER -> when (kind) {
                FundKind.DEPOSIT -> AppUtils.getStringRes(R.string.str_deposit)
                FundKind.WITHDRAWAL -> AppUtils.getStringRes(R.string.str_withdraw)
                else -> ""
            }
            Category.OTC -> when (kind) {
                FundKind.TRANSFERIN -> AppUtils.getStringRes(R.string.asset_detail_otc_fund)
                FundKind.TRANSFEROUT -> AppUtils.getStringRes(R.string.asset_detail_fund_otc)
                else -> ""
            }
            Category.COFFER -> when (kind) {
                FundKind.TRANSFERIN -> AppUtils.getStringRes(R.string.asset_detail_coffer_fund)
                FundKind.TRANSFEROUT -> AppUtils.getStringRes(R.string.asset_detail_fund_coffer)
                else -> ""
            }
            Category.MARGIN -> when (kind) {
                FundKind.TRANSFERIN -> AppUtils.getStringRes(R.string.asset_detail_leverage_fund)
                FundKind.TRANSFEROUT -> AppUtils.getStringRes(R.string.asset_detail_fund_leverage)
                else -> ""
            }
            Category.CONTRACT -> when (kind) {
                FundKind.TRANSFERIN -> AppUtils.getStringRes(R.string.asset_detail_contract_fund)
                FundKind.TRANSFEROUT -> AppUtils.getStringRes(R.string.asset_detail_fund_contract)
                else -> ""
            }
            Category.NSPOT -> when (kind) {
                FundKind.TRANSFERIN -> AppUtils.getStringRes(R.string.asset_detail_spot_fund)
                FundKind.TRANSFEROUT -> AppUtils.getStringRes(R.string.asset_detail_fund_spot)
                else -> ""
            }
            // CHILD_FUND and PARENT_FUND give opposite arrows for the same kind. Under CHILD_FUND,
            // TRANSFERIN shows "<sub> → <primary>". Under PARENT_FUND, TRANSFERIN shows "<primary>
            // → <sub>". TRANSFEROUT is reversed in each case.
            Category.CHILD_FUND -> when (kind) {
                FundKind.TRANSFERIN -> AppUtils.getStringRes(R.string.asset_detail_sub_account) + " → " + AppUtils.getStringRes(R.string.asset_detail_primary_account)
                FundKind.TRANSFEROUT -> AppUtils.getStringRes(R.string.asset_detail_primary_account) + " → " + AppUtils.getStringRes(R.string.asset_detail_sub_account)
                else -> ""
            }
            Category.PARENT_FUND -> when (kind) {
                FundKind.TRANSFERIN -> AppUtils.getStringRes(R.string.asset_detail_primary_account) + " → " + AppUtils.getStringRes(R.string.asset_detail_sub_account)
                FundKind.TRANSFEROUT -> AppUtils.getStringRes(R.string.asset_detail_sub_account) + " → " + AppUtils.getStringRes(R.string.asset_detail_primary_account)
                else -> ""
            }
            Category.POS -> AppUtils.getStringRes(R.string.asset_detail_pos)
            Category.EVENT -> AppUtils.getStringRes(R.string.asset_detail_events)
            Category.REDPACKET -> AppUtils.getStringRes(R.string.asset_detail_red_money)
            Category.ANGELONE -> AppUtils.getStringRes(R.string.asset_detail_angel_one)
            Category.CREDIT -> AppUtils.getStringRes(R.string.asset_detail_contribution)
            Category.TRADEFEE -> AppUtils.getStringRes(R.string.asset_detail_trade_fee)
            Category.TOKEN_EXCHANGE -> AppUtils.getStringRes(R.string.asset_detail_mti)
            Category.MIXIN -> AppUtils.getStringRes(R.string.asset_detail_mixin)
            Category.OTHER -> AppUtils.getStringRes(R.string.account_customer_service_other)
            Category.VIPER -> AppUtils.getStringRes(R.string.asset_detail_equity)
            Category.FLASH_EXCHANGE -> AppUtils.getStringRes(R.string.asset_detail_xn_equity)
            Category.TOKEN_REBASE -> AppUtils.getStringRes(R.string.asset_detail_rebase)
            Category.FLOW_MINE -> AppUtils.getStringRes(R.string.asset_detail_follow_mine)
            Category.FLOW_MINE_PROFIT -> AppUtils.getStringRes(R.string.asset_detail_follow_mine_profit)
            // Returns the symbol argument unchanged, with no resource lookup, so the label is
            // exactly what the caller passes.
            Category.COMMISSION_REWARD -> symbol
            Category.ONE_EXCHANGE -> AppUtils.getStringRes(R.string.str_one_exchange_asset)
            Category.ETF_COMBINE -> AppUtils.getStringRes(R.string.trade_type_etf_combine)
            Category.ETF_CLEAR -> AppUtils.getStringRes(R.string.trade_type_etf_clear)
            Category.AIRDROP -> AppUtils.getStringRes(R.string.str_airdrop)
            Category.BOX_INVEST_PLAN -> AppUtils.getStringRes(R.string.str_box_invest)
            Category.BOX_INVEST_IMMEDIATE -> AppUtils.getStringRes(R.string.str_box_imd_invest)
            Category.FLASH_CONVERT -> AppUtils.getStringRes(R.string.exchange_title)
            else -> AppUtils.getStringRes(R.string.account_customer_service_other)
        }
    }

    /**
     * Exhaustive over a non-null FundType, so there is no fallback branch and null cannot be
     * passed. Its deposit, withdrawal, transfer and other-in/out labels match those fundKindRes
     * uses for the kinds of the same names.
     */
    fun fundTypeRes(type: FundType): Int {
        return when (type) {
            FundType.ALL -> R.string.bc_all
            FundType.DEPOSIT -> R.string.str_deposit
            FundType.WITHDRAWAL -> R.string.str_withdraw
            FundType.REWARD -> R.string.asset_detail_reward
            FundType.EVENT -> R.string.asset_detail_events
            FundType.EXCHANGE -> R.string.asset_detail_exchange
            FundType.TRANSFERIN -> R.string.asset_detail_transfer_in
            FundType.TRANSFEROUT -> R.string.asset_detail_transfer_out
            FundType.OTHERIN -> R.string.asset_detail_other_in
            FundType.OTHEROUT -> R.string.asset_detail_other_out
        }
    }

    /**
     * Returns an id. TradeIn and TradeOut map to buy and sell. Loan, repay and forced-liquidation
     * kinds get loan-specific labels, and Commission shares str_recharge_detail_fee with the
     * COMMISSION memo. A null kind or an unlisted kind gives the "other" label.
     */
    fun marginKindRes(kind: MarginKind?): Int {
        return when (kind) {
            MarginKind.TransferIn -> R.string.asset_detail_transfer_in
            MarginKind.TransferOut -> R.string.asset_detail_transfer_out
            MarginKind.TradeIn -> R.string.str_buy
            MarginKind.TradeOut -> R.string.str_sell
            MarginKind.Loan -> R.string.str_loan
            MarginKind.RepayPrincipal -> R.string.str_loan_repay
            MarginKind.RepayInterest -> R.string.str_loan_interest
            MarginKind.ForceInterest -> R.string.str_loan_forced_interest
            MarginKind.ForceLiquidation -> R.string.str_loan_forced_liquidation
            MarginKind.ForceLiquidationFee -> R.string.str_loan_forced_scale_fee
            MarginKind.AutoInterest -> R.string.str_auto_interest
            MarginKind.Commission -> R.string.str_recharge_detail_fee
            else -> R.string.account_customer_service_other
        }
    }

    /**
     * Returns a finished string. In each _IN memo the other account comes first and the margin
     * account second; each _OUT memo reverses that order. For example, OTC_IN gives "<otc> →
     * <margin>". MARGIN_IN and MARGIN_OUT both give "<margin> → <margin>", because both sides use
     * str_margin_account. TRANSFER_IN and TRANSFER_OUT use single labels with no account names.
     */
    fun marginMemoText(memo: MarginMemo?): String {
        return when (memo) {
            MarginMemo.COMMISSION -> AppUtils.getStringRes(R.string.str_recharge_detail_fee)
            MarginMemo.TRANSFER_IN -> AppUtils.getStringRes(R.string.asset_detail_transfer_in)
            MarginMemo.TRANSFER_OUT -> AppUtils.getStringRes(R.string.asset_detail_transfer_out)
            MarginMemo.COFFER_IN -> AppUtils.getStringRes(R.string.coffer_account_str) + " → " + AppUtils.getStringRes(R.string.str_margin_account)
            MarginMemo.COFFER_OUT -> AppUtils.getStringRes(R.string.str_margin_account) + " → " + AppUtils.getStringRes(R.string.coffer_account_str)
            MarginMemo.CONTRACT_IN -> AppUtils.getStringRes(R.string.str_contract_account) + " → " + AppUtils.getStringRes(R.string.str_margin_account)
            MarginMemo.CONTRACT_OUT -> AppUtils.getStringRes(R.string.str_margin_account) + " → " + AppUtils.getStringRes(R.string.str_contract_account)
            MarginMemo.OTC_IN -> AppUtils.getStringRes(R.string.otc_account_str) + " → " + AppUtils.getStringRes(R.string.str_margin_account)
            MarginMemo.OTC_OUT -> AppUtils.getStringRes(R.string.str_margin_account) + " → " + AppUtils.getStringRes(R.string.otc_account_str)
            MarginMemo.FUNDING_IN -> AppUtils.getStringRes(R.string.str_fund_account) + " → " + AppUtils.getStringRes(R.string.str_margin_account)
            MarginMemo.FUNDING_OUT -> AppUtils.getStringRes(R.string.str_margin_account) + " → " + AppUtils.getStringRes(R.string.str_fund_account)
            // TRADE_REFER and ORDER_REFER label trade-linked entries, and the LOAN_ memos reuse
            // the loan strings from marginKindRes.
            MarginMemo.TRADE_REFER -> AppUtils.getStringRes(R.string.str_markets)
            MarginMemo.ORDER_REFER -> AppUtils.getStringRes(R.string.str_order_create)
            MarginMemo.LIQUIDATION_FEE -> AppUtils.getStringRes(R.string.str_loan_forced_scale_fee)
            MarginMemo.LOAN_REPAY_PRINCIPAL -> AppUtils.getStringRes(R.string.str_payback_coin)
            MarginMemo.LOAN_REPAY_INTEREST -> AppUtils.getStringRes(R.string.str_loan_interest)
            MarginMemo.LOAN_IN -> AppUtils.getStringRes(R.string.str_loan)
            MarginMemo.MARGIN_IN -> AppUtils.getStringRes(R.string.str_margin_account) + " → " + AppUtils.getStringRes(R.string.str_margin_account)
            MarginMemo.MARGIN_OUT -> AppUtils.getStringRes(R.string.str_margin_account) + " → " + AppUtils.getStringRes(R.string.str_margin_account)
            MarginMemo.SPOT_IN -> AppUtils.getStringRes(R.string.exchange_account_str) + " → " + AppUtils.getStringRes(R.string.str_margin_account)
            MarginMemo.SPOT_OUT -> AppUtils.getStringRes(R.string.str_margin_account) + " → " + AppUtils.getStringRes(R.string.exchange_account_str)

            else -> AppUtils.getStringRes(R.string.account_customer_service_other)
        }
    }

    /**
     * MixinDirection.IN maps to the resource named asset_detail_out, and OUT maps to
     * asset_detail_in. mixinTypeRes uses the same pairing, so a change here needs the matching
     * change there to keep list filters and rows consistent. A null direction gives the "other"
     * label.
     */
    fun mixinDirectionRes(direction: MixinDirection?): Int {
        return when (direction) {
            MixinDirection.IN -> R.string.asset_detail_out
            MixinDirection.OUT -> R.string.asset_detail_in
            else -> R.string.account_customer_service_other
        }
    }

    /**
     * Builds a "from → to" label between a platform account and a Mixin account. finalAccount is
     * used when non-null, otherwise targetAccount. Only the exact string "SPOT" selects the
     * exchange-account label. Any other value, including both fields being null, selects the fund
     * account. The Mixin side reads new or old from bindMixinAsset.isNewMixin.
     */
    fun mixinTransferText(detail: MixinAssetItem): String {
        val isOut = detail.direction == MixinDirection.OUT
        val account = when (detail.finalAccount ?: detail.targetAccount) {
            "SPOT" -> AppUtils.getStringRes(R.string.exchange_account_str)
            else -> AppUtils.getStringRes(R.string.str_fund_account)
        }
        val mixin = if (detail.bindMixinAsset.isNewMixin)
            AppUtils.getStringRes(R.string.wallet_mixin_acc_new)
        else
            AppUtils.getStringRes(R.string.wallet_mixin_acc_old)

        // Only OUT puts the platform account first; IN and a null direction both give "mixin →
        // account". Example: direction OUT, finalAccount null, targetAccount "SPOT" and a new
        // Mixin asset give "<exchange account> → <new mixin label>".
        return if (isOut) "$account → $mixin" else "$mixin → $account"
    }

    /**
     * Returns a pair: first a string resource id, then a drawable id for the status icon. CREATED
     * and PENDING share the pending icon but have different texts. A null or unlisted status uses
     * the fail icon together with the "other" label.
     */
    fun mixinStatusRes(status: MixinStatus?): Pair<Int, Int> {
        return when (status) {
            MixinStatus.CONFIRMED -> {
                R.string.otc_exchange_transfer_success to R.drawable.ic_mixin_success
            }
            MixinStatus.CREATED -> {
                R.string.asset_detail_transfer_created to R.drawable.ic_mixin_pending
            }
            MixinStatus.PENDING -> {
                R.string.asset_detail_mixin_pending to R.drawable.ic_mixin_pending
            }
            MixinStatus.FAILED -> {
                R.string.asset_detail_transfer_fail to R.drawable.ic_mixin_fail
            }
            else -> {
                R.string.account_customer_service_other to R.drawable.ic_mixin_fail
            }
        }
    }


    /**
     * Exhaustive over MixinType, with the same IN-to-asset_detail_out and OUT-to-asset_detail_in
     * pairing as mixinDirectionRes. ALL maps to bc_all.
     */
    @StringRes
    fun mixinTypeRes(type: MixinType): Int {
        return when (type) {
            MixinType.ALL -> R.string.bc_all
            MixinType.IN -> R.string.asset_detail_out
            MixinType.OUT -> R.string.asset_detail_in
        }
    }


    /**
     * Reads numeric OTC transfer codes. Codes 1, 2, 5 and 6 use single pre-combined resources. For
     * codes 7 to 12, each odd code ends in the OTC account and the following even code starts from
     * it. Example: 9 gives "<coffer> → <otc>" and 10 gives "<otc> → <coffer>". Codes 3 and 4
     * describe a payment instead of an account move. Any other code gives the "other" label.
     */
    fun otcTransferText(type: Int, extra: OTCAssetDetailExtra?): String {
        return when (type) {
            1 -> AppUtils.getStringRes(R.string.asset_detail_fund_otc)
            2 -> AppUtils.getStringRes(R.string.asset_detail_otc_fund)
            // Codes 3 and 4 return two lines: a payment-method label, then the account from extra.
            // Methods 1, 2 and 3 pick the three pay-method labels, and any other method leaves the
            // first line empty. A null extra empties both parts, so the result is just "\n".
            // Example: method 1 with account "a1" gives "<bank label>\na1".
            3, 4 -> {
                val method = when (extra?.method) {
                    1 -> AppUtils.getStringRes(R.string.otc_trade_pay_bank)
                    2 -> AppUtils.getStringRes(R.string.otc_trade_pay_alipay)
                    3 -> AppUtils.getStringRes(R.string.otc_trade_pay_wechat)
                    else -> ""
                }
                "$method\n${extra?.account ?: ""}"
            }
            5 -> AppUtils.getStringRes(R.string.asset_detail_xn_otc)
            6 -> AppUtils.getStringRes(R.string.asset_detail_otc_xn)
            7 -> AppUtils.getStringRes(R.string.str_margin_account) + " → " + AppUtils.getStringRes(R.string.otc_account_str)
            8 -> AppUtils.getStringRes(R.string.otc_account_str) + " → " + AppUtils.getStringRes(R.string.str_margin_account)
            9 -> AppUtils.getStringRes(R.string.coffer_account_str) + " → " + AppUtils.getStringRes(R.string.otc_account_str)
            10 -> AppUtils.getStringRes(R.string.otc_account_str) + " → " + AppUtils.getStringRes(R.string.coffer_account_str)
            11 -> AppUtils.getStringRes(R.string.str_contract_account) + " → " + AppUtils.getStringRes(R.string.otc_account_str)
            12 -> AppUtils.getStringRes(R.string.otc_account_str) + " → " + AppUtils.getStringRes(R.string.str_contract_account)
            else -> AppUtils.getStringRes(R.string.account_customer_service_other)
        }
    }

    /**
     * ALL is handled here. Every other OTCType delegates through categoryId, so its label exists
     * only when categoryId is 1, 3 or 4.
     */
    @StringRes
    fun otcTypeRes(type: OTCType): Int {
        return when (type) {
            OTCType.ALL -> R.string.bc_all
            else -> otcCategoryRes(type.categoryId)
        }
    }

    /**
     * Gives the detail label for a spot record. Strategy, box, airdrop and flash-convert kinds
     * collapse into transfer in, transfer out or profit. spotKindTitleRes returns the group title
     * for the same kind. For example, MARTINGALESTRATEGYIN gives asset_detail_transfer_in here and
     * strategy_marting there. symbol is read only for TRADE.
     */
    @StringRes
    fun spotKindRes(kind: SpotKind?, symbol: String?): Int {
        return when (kind) {
            SpotKind.ALL -> R.string.str_total
            SpotKind.DEPOSIT-> R.string.str_deposit
            SpotKind.WITHDRAWAL-> R.string.str_withdraw
            SpotKind.TRANSFERIN-> R.string.asset_detail_transfer_in
            SpotKind.TRANSFEROUT-> R.string.asset_detail_transfer_out
            // TRADE chooses buy or sell from the symbol, through substringRange and isBuyPrefix.
            // symbol is String? and is called with a plain dot, so substringRange must be an
            // extension on a nullable receiver, and a null symbol is passed to it here. When
            // isBuyPrefix is false, the label is sell.
            SpotKind.TRADE -> {
                if (symbol.substringRange().isBuyPrefix()) {
                    R.string.str_buy
                }else{
                    R.string.str_sell
                }
            }
            SpotKind.COMMISSION-> R.string.str_recharge_detail_fee
            SpotKind.STRATEGYIN -> R.string.asset_detail_transfer_in
            SpotKind.STRATEGYPROFIT -> R.string.bc_profits
            SpotKind.STRATEGYOUT -> R.string.asset_detail_transfer_out
            SpotKind.MARTINGALESTRATEGYIN -> R.string.asset_detail_transfer_in
            SpotKind.MARTINGALESTRATEGYPROFIT -> R.string.bc_profits
            SpotKind.MARTINGALESTRATEGYOUT -> R.string.asset_detail_transfer_out
            SpotKind.SMARTREBALANCESTRATEGYIN -> R.string.asset_detail_transfer_in
            SpotKind.SMARTREBALANCESTRATEGYOUT -> R.string.asset_detail_transfer_out
            SpotKind.LIQUIDITYIN-> R.string.str_recharge_detail_liquidity_in
            SpotKind.LIQUIDITYOUT-> R.string.str_recharge_detail_liquidity_out
            // LIQUIDITYPLATREWARD uses the transfer-in label rather than bc_profits, unlike the
            // FOLLOWGAIN kinds below.
            SpotKind.LIQUIDITYPLATREWARD-> R.string.asset_detail_transfer_in
            SpotKind.STRATEGYFOLLOWGAIN -> R.string.bc_profits
            SpotKind.ONEEXCHANGE -> R.string.str_one_exchange_asset
            SpotKind.INFINITESTRATEGYIN -> R.string.asset_detail_transfer_in
            SpotKind.INFINITESTRATEGYPROFIT -> R.string.bc_profits
            SpotKind.INFINITESTRATEGYOUT -> R.string.asset_detail_transfer_out
            SpotKind.MARTINGALESTRATEGYFOLLOWGAIN -> R.string.bc_profits
            SpotKind.INFINITESTRATEGYFOLLOWGAIN -> R.string.bc_profits
            SpotKind.AIRDROPIN -> R.string.asset_detail_transfer_in
            SpotKind.AIRDROPOUT -> R.string.asset_detail_transfer_out
            SpotKind.ETFCOMBINE -> R.string.trade_type_etf_combine
            SpotKind.ETFCLEAR -> R.string.trade_type_etf_clear
            SpotKind.BOXINVESTPLANIN -> R.string.asset_detail_transfer_in
            SpotKind.BOXINVESTPLANOUT -> R.string.asset_detail_transfer_out
            SpotKind.BOXINVESTIMMEDIATEIN -> R.string.asset_detail_transfer_in
            SpotKind.BOXINVESTIMMEDIATEOUT -> R.string.asset_detail_transfer_out
            SpotKind.FLASHCONVERTIN -> R.string.asset_detail_transfer_in
            SpotKind.FLASHCONVERTOUT -> R.string.asset_detail_transfer_out
            else -> R.string.account_customer_service_other
        }
    }

    /**
     * Gives a title for the same kinds by product group and drops the direction. TRANSFERIN and
     * TRANSFEROUT both give otc_transfer, and TRADE gives str_markets for both sides. Each
     * strategy's IN, PROFIT and OUT kinds share one strategy title. A null kind or an unlisted
     * kind gives the "other" label.
     */
    @StringRes
    fun spotKindTitleRes(kind: SpotKind?): Int {
        return when (kind) {
            SpotKind.ALL -> R.string.str_total
            SpotKind.DEPOSIT-> R.string.str_deposit
            SpotKind.WITHDRAWAL-> R.string.str_withdraw
            SpotKind.TRANSFERIN-> R.string.otc_transfer
            SpotKind.TRANSFEROUT-> R.string.otc_transfer
            SpotKind.TRADE -> R.string.str_markets
            SpotKind.COMMISSION-> R.string.str_recharge_detail_fee
            SpotKind.STRATEGYIN -> R.string.strategy_trading_note
            SpotKind.STRATEGYPROFIT -> R.string.strategy_trading_note
            SpotKind.STRATEGYOUT -> R.string.strategy_trading_note
            SpotKind.LIQUIDITYIN-> R.string.liquidity_mining
            SpotKind.LIQUIDITYOUT-> R.string.liquidity_mining
            SpotKind.LIQUIDITYPLATREWARD-> R.string.liquidity_reward_kind
            SpotKind.STRATEGYFOLLOWGAIN -> R.string.grid_follow_gain
            SpotKind.ONEEXCHANGE -> R.string.str_one_exchange_asset
            SpotKind.INFINITESTRATEGYIN -> R.string.strategy_type_un_limit
            SpotKind.INFINITESTRATEGYPROFIT -> R.string.strategy_type_un_limit
            SpotKind.INFINITESTRATEGYOUT -> R.string.strategy_type_un_limit
            SpotKind.MARTINGALESTRATEGYIN -> R.string.strategy_marting
            SpotKind.MARTINGALESTRATEGYPROFIT -> R.string.strategy_marting
            SpotKind.MARTINGALESTRATEGYOUT -> R.string.strategy_marting
            SpotKind.SMARTREBALANCESTRATEGYIN -> R.string.smart_ai_rebalance
            SpotKind.SMARTREBALANCESTRATEGYOUT -> R.string.smart_ai_rebalance
            // The two FOLLOWGAIN kinds get distinct titles, although spotKindRes gives both of
            // them bc_profits.
            SpotKind.MARTINGALESTRATEGYFOLLOWGAIN -> R.string.strategy_marting_gain
            SpotKind.INFINITESTRATEGYFOLLOWGAIN -> R.string.strategy_infinity_profit
            SpotKind.AIRDROPIN -> R.string.str_airdrop
            SpotKind.AIRDROPOUT -> R.string.str_airdrop
            SpotKind.ETFCOMBINE -> R.string.trade_type_etf_combine
            SpotKind.ETFCLEAR -> R.string.trade_type_etf_clear
            SpotKind.BOXINVESTPLANIN -> R.string.str_box_invest
            SpotKind.BOXINVESTPLANOUT -> R.string.str_box_invest
            SpotKind.BOXINVESTIMMEDIATEIN -> R.string.str_box_imd_invest
            SpotKind.BOXINVESTIMMEDIATEOUT -> R.string.str_box_imd_invest
            SpotKind.FLASHCONVERTIN -> R.string.exchange_title
            SpotKind.FLASHCONVERTOUT -> R.string.exchange_title
            else -> R.string.account_customer_service_other
        }
    }

    /**
     * Exhaustive over a non-null SpotType, so each new constant must be added here before the file
     * compiles. SWAPOUT has its own str_swap_out label. The other entries reuse spot and fund
     * labels, and TRADE shows str_markets without a buy or sell side.
     */
    @StringRes
    fun spotTypeRes(type: SpotType): Int {
        return when (type) {
            SpotType.ALL -> R.string.bc_all
            SpotType.DEPOSIT -> R.string.str_deposit
            SpotType.WITHDRAWAL -> R.string.str_withdraw
            SpotType.TRANSFERIN -> R.string.asset_detail_transfer_in
            SpotType.TRANSFEROUT -> R.string.asset_detail_transfer_out
            SpotType.TRADE -> R.string.str_markets
            SpotType.COMMISSION -> R.string.str_recharge_detail_fee
            SpotType.STRATEGYPROFIT -> R.string.bc_profits
            SpotType.SWAPOUT->R.string.str_swap_out
        }
    }

}
