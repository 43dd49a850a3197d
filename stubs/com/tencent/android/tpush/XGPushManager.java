// Stand-in for the Tencent push SDK (com.tencent.android.tpush.XGPushManager). The push service is
// not part of this build: the account and tag operations are kept locally and reported to the
// callback, if one is given, as done.
package com.tencent.android.tpush;

import android.content.Context;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

public class XGPushManager {

    private static final List<AccountInfo> accounts = new ArrayList<>();
    private static final Set<String> tags = new LinkedHashSet<>();

    public static class AccountInfo {
        public int accountType;
        public String accountName;

        public AccountInfo(int accountType, String accountName) {
            this.accountType = accountType;
            this.accountName = accountName;
        }
    }

    /** Adds the accounts, replacing one of the same type. */
    public static synchronized void upsertAccounts(Context context, List<AccountInfo> accountInfoList, XGIOperateCallback callback) {
        for (AccountInfo info : accountInfoList) {
            for (int i = accounts.size() - 1; i >= 0; i--) {
                if (accounts.get(i).accountType == info.accountType) accounts.remove(i);
            }
            accounts.add(info);
        }
        if (callback != null) callback.onSuccess(null, 0);
    }

    public static synchronized void clearAccounts(Context context) {
        accounts.clear();
    }

    /** Replaces every tag with the given ones. */
    public static synchronized void clearAndAppendTags(Context context, String operateName, Set<String> tagSet, XGIOperateCallback callback) {
        tags.clear();
        tags.addAll(tagSet);
        if (callback != null) callback.onSuccess(null, 0);
    }
}
