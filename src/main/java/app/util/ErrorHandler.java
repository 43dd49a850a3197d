/*
 * Turns a Throwable into a message shown on the given Activity and returns an ErrorResult.
 * handleError first asks showKnownError to map specific error codes from HttpException,
 * OTCApiException and BaseFexApiException to localized string resources and show them. When
 * nothing matches, it builds a message from the exception type, its codes and the caller's
 * fallback text, and shows that instead. Network connectivity is checked on both paths and sets
 * the result code. showError runs SessionExpiryHandler.handleAuthError first and only reaches
 * handleError when that returns false.
 */
package app.util;

import android.app.Activity;
import android.text.TextUtils;

import bigone.api.R;

import com.jaltano.app.AppKt;
import com.jaltano.app.DomainHolder;
import com.jaltano.basefex.BaseFexApiException;
import com.jaltano.otc.OTCApiException;

import java.io.InterruptedIOException;
import java.net.SocketTimeoutException;

import app.res.HttpException;
import app.res.ApiException;

import app.shell.SessionExpiryHandler;

public class ErrorHandler {


    /**
     * code is 202 when the device has no network connection and 500 otherwise; message holds the
     * text chosen for the user.
     */
    public static class ErrorResult {
        public int code;
        public String message;
    }

    /**
     * A null Throwable yields the literal "RuntimeException". Timeouts and NullPointerException
     * get localized text. Any other type falls back to its simple class name, for example
     * "IOException".
     */
    private static String getErrorMessage(Activity activity, Throwable e) {

        if (e != null) {
            String errorMessage;
            // An InterruptedIOException counts as a timeout only when its toString contains
            // "timeout"; other interruptions fall through to the class name.
            if (e instanceof SocketTimeoutException || (e instanceof InterruptedIOException && e.toString().contains("timeout"))) {
                errorMessage = activity.getString(R.string.request_time_out);
            } else if (e instanceof NullPointerException) {
                errorMessage = activity.getString(R.string.str_common_loading_error_message) + " null";
            } else {
                errorMessage = e.getClass().getSimpleName();
            }
            return errorMessage;
        } else {
            return "RuntimeException";
        }
    }

    /**
     * Errors that handleAuthError reports as handled are not shown here. The result of handleError
     * is discarded, and null is passed as the fallback message, so the generic loading text is
     * used.
     */
    public static void showError(Throwable t, Activity activity) {
        if(!SessionExpiryHandler.handleAuthError(t)){
            handleError(t, activity, null);
        }
    }

    /**
     * Returns true only after a localized message has been shown. With a false result the caller
     * still has to show something itself.
     */
    private static boolean showKnownError(Activity activity, Throwable t) {
        int stringRes = 0;
        if (t instanceof HttpException) {
            // Several codes share one resource, such as the four verify-code codes or the five
            // withdraw-only codes. A code with no case leaves stringRes at 0.
            switch (((HttpException) t).getErrorCode()) {
                case 42210:
                    stringRes = R.string.str_uc_error_code_page_is_out_of_date;
                    break;
                case 40313:
                    stringRes = R.string.str_uc_error_code_invalid_link;
                    break;
                case 40014:
                    stringRes = R.string.str_uc_error_code_input_is_incorrect;
                    break;
                case 40401:
                    stringRes = R.string.str_uc_error_code_not_supported_sub_accounts;
                    break;
                case 40303:
                    stringRes = R.string.str_uc_error_code_open_futures_trading_for_the_main_account_first;
                    break;
                case 40312:
                    stringRes = R.string.str_uc_error_code_should_enable_google_verify;
                    break;
                case 40499:
                case 50001:
                    stringRes = R.string.str_uc_error_code_operation_failed_please_try_again_later;
                    break;
                case 40351:
                    stringRes = R.string.str_uc_error_code_authentication_failed;
                    break;
                case 40022:
                    stringRes = R.string.str_uc_error_code_asset_password_should_be_six_discontinuous_digits;
                    break;
                case 40013:
                    stringRes = R.string.str_uc_error_code_set_password_failed;
                    break;
                case 42215:
                    stringRes = R.string.str_uc_error_code_please_wait_patiently_for_the_approval_before;
                    break;
                case 42214:
                    stringRes = R.string.str_uc_error_code_have_already_applied;
                    break;
                case 40358:
                    stringRes = R.string.str_uc_error_code_operation_failed;
                    break;
                case 50027:
                case 42000:
                    stringRes = R.string.str_uc_error_code_internal_server_error;
                    break;
                case 40331:
                    stringRes = R.string.str_uc_error_code_selfie_liveness_verify_failed;
                    break;
                case 40304:
                    stringRes = R.string.str_uc_error_code_deposit_permission_denied;
                    break;
                case 40396:
                    stringRes = R.string.str_uc_error_code_the_sub_account_has_been_frozen;
                    break;
                case 40359:
                    stringRes = R.string.str_uc_error_code_address_is_not_in_the_whitelist;
                    break;
                case 40308:
                    stringRes = R.string.str_uc_error_code_in_order_to_reduce_disturbance;
                    break;
                case 49999:
                    stringRes = R.string.str_uc_error_code_internal_server_failure;
                    break;
                case 40901:
                    stringRes = R.string.str_uc_error_code_the_export_task_is_being_executed;
                    break;
                case 40902:
                    stringRes = R.string.str_uc_error_code_this_mixin_account_is_associated_with_anothe_account;
                    break;
                case 42203:
                    stringRes = R.string.str_uc_error_code_geetest_not_passed;
                    break;
                case 42219:
                    stringRes = R.string.verify_identity_format_err;
                    break;
                case 42902:
                    stringRes = R.string.send_code_to_much;
                    break;
                case 10007:
                    stringRes = R.string.xn_order_limits;
                    break;
                case 54034:
                    stringRes = R.string.xn_error_code_trading_not_open_only_place_a_limit_order_of_post_only;
                    break;
                case 54035:
                    stringRes = R.string.xn_error_code_trading_not_open_ordering_is_prohibited;
                    break;
                case 54036:
                    stringRes = R.string.xn_error_code_exceed_the_maximum_order_quantity;
                    break;
                case 204032:
                case 150008:
                case 150009:
                case 40306:
                    stringRes = R.string.account_verify_code_error;
                    break;
                case 204031:
                    stringRes = R.string.account_asset_pin_incorrect;
                    break;
                case 54038:
                case 40380:
                case 130005:
                case 104031:
                case 204037:
                    stringRes = R.string.withdraw_only_tip;
                    break;
                case 40101:
                    stringRes = R.string.str_uc_error_code_please_login_again;
                    break;
                case 204035:
                    stringRes = R.string.error_exchange_failed_does_not_support;
                    break;
                case 40302:
                    stringRes = R.string.str_uc_error_code_already_requested;
                    break;
                case 120123:
                    stringRes = R.string.only_support_on_web;
                    break;
            }
            // Resource ids are positive, so 0 reliably means no case matched.
            if (stringRes > 0) {
                ViewUtils.showActivityMessageRes(activity, stringRes);
            } else {
                return false;
            }
        } else if (t instanceof BaseFexApiException) {
            // Only this one anomaly string is recognized; every other anomaly goes to the generic
            // path.
            String anomaly = ((BaseFexApiException) t).getAnomaly();
            if (anomaly.equals("anomaly.token/contract-trade-disabled")) {
                stringRes = R.string.your_contract_trading_disabled_for_now;
            } else {
                return false;
            }
            ViewUtils.showActivityMessageRes(activity, stringRes);
        } else if (t instanceof OTCApiException) {
            int code = ((OTCApiException) t).getErrorCode();
            // 120123 maps to the same resource here as in the HttpException switch above.
            switch (code) {
                case 400216:
                    stringRes = R.string.account_phone_invalid;
                    break;
                case 120123:
                    stringRes = R.string.only_support_on_web;
                    break;
                default:
                    stringRes = 0;
            }
            if (stringRes > 0) {
                ViewUtils.showActivityMessageRes(activity, stringRes);
            } else {
                return false;
            }
        } else {
            return false;
        }
        return true;
    }

    /**
     * Synchronized on the class, so concurrent callers build and show their messages one at a
     * time.
     */
    public synchronized static ErrorResult handleError(Throwable t, Activity activity, String message) {


        // The known message has already been shown, so the text put in result.message on this
        // branch is returned but never displayed.
        if (showKnownError(activity, t)) {
            ErrorResult result = new ErrorResult();
            String errorMessage;
            if (!CommonUtils.isNetworkConnected(AppKt.app)) {
                errorMessage = activity.getString(R.string.str_not_connected);
                result.code = 202;
            } else {
                errorMessage = activity.getString(R.string.str_common_loading_error_message);
                result.code = 500;
            }
            result.message = errorMessage;
            return result;
        } else {

            ErrorResult result = new ErrorResult();
            String errorMessage;
            // message is used only as the prefix for unmatched HttpException codes; null or empty
            // becomes the generic loading text.
            if (TextUtils.isEmpty(message)) {
                message = activity.getString(R.string.str_common_loading_error_message);
            }

            // A null Throwable becomes a plain Throwable, which matches none of the types below,
            // so getErrorMessage reports its class name, "Throwable".
            if (t == null) {
                t = new Throwable(activity.getString(R.string.str_common_loading_error_message));
            }
            // With no connection the "not connected" text and code 202 apply whatever the
            // exception type.
            if (!CommonUtils.isNetworkConnected(AppKt.app)) {
                errorMessage = activity.getString(R.string.str_not_connected);
                result.code = 202;

            } else {
                result.code = 500;
                if (t instanceof HttpException) {
                    // Codes 42901 and 49998 share the too-many-requests text; 40621 and 50047 get
                    // their own resources.
                    if (((HttpException) t).getErrorCode() == 42901 || ((HttpException) t).getErrorCode() == 49998) {
                        errorMessage = activity.getString(R.string.account_verify_too_many_request);
                    } else if (((HttpException) t).getErrorCode() == 40621) {
                        errorMessage = activity.getString(R.string.error_server_busy);
                    } else if (((HttpException) t).getErrorCode() == 50047) {
                        errorMessage = activity.getString(R.string.error_declined_by_risk_control);
                    } else {
                        // An error code of 0 falls back to the HTTP status code. Example: fallback
                        // text M, error code 0, status 503 gives "M 503"; error code 12345 gives
                        // "M 12345".
                        errorMessage = message + " " + (((HttpException) t).getErrorCode() == 0 ? ((HttpException) t).getStatusCode() : ((HttpException) t).getErrorCode());
                    }
                } else if (t instanceof ApiException) {
                    // The message comes from the cause, not from the ApiException itself, so a
                    // null cause gives "RuntimeException". DomainHolder.INSTANCE.refresh() is
                    // called every time this branch is taken.
                    errorMessage = getErrorMessage(activity, t.getCause());
                    DomainHolder.INSTANCE.refresh();
                } else if (t instanceof OTCApiException) {
                    OTCApiException exception = (OTCApiException) t;
                    errorMessage = exception.getErrorMsg() + " " + exception.getErrorCode();
                } else if (t instanceof BaseFexApiException) {
                    BaseFexApiException exception = (BaseFexApiException) t;
                    String anomaly = exception.getAnomaly();
                    // An empty or null anomaly is replaced by the type name, giving text such as
                    // "BaseFexApiException 500".
                    anomaly = TextUtils.isEmpty(anomaly) ? "BaseFexApiException" : anomaly;
                    errorMessage = anomaly + " " + exception.getHttpCode();
                } else {
                    errorMessage = getErrorMessage(activity, t);
                }
            }
            ViewUtils.showActivityMessage(activity, errorMessage, false);
            result.message = errorMessage;
            return result;
        }
    }

}
