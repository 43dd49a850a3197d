// Stand-in for the Tencent push SDK (com.tencent.android.tpush.XGIOperateCallback): the result of
// an account or tag operation.
package com.tencent.android.tpush;

public interface XGIOperateCallback {
    void onSuccess(Object data, int flag);

    void onFail(Object data, int errCode, String msg);
}
