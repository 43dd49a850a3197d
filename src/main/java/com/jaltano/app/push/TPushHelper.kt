/*
 * Syncs the push account and tags with XGPushManager. setAccount clears all accounts for a null or
 * empty value; otherwise it upserts a single AccountInfo for the given account. In both cases it
 * then calls setTag, which replaces the tags with two values: an environment tag and a language
 * tag.
 */
package com.jaltano.app.push

import com.jaltano.app.app
import com.tencent.android.tpush.XGPushManager

import app.util.CommonUtils
import app.util.isDomainChecked
import app.util.LanguageUtils

object TPushHelper {

    fun setAccount(account: String?){
        if(account.isNullOrEmpty()){
            XGPushManager.clearAccounts(app)
        }else {
            XGPushManager.upsertAccounts(
                app,
                listOf(
                    XGPushManager.AccountInfo(
                        0, account
                    )
                ),
                null
            )
        }
        setTag()
    }

    fun setTag(){
        // The environment tag is "development" when CommonUtils.isDomainChecked() is true,
        // otherwise "production".
        val domainTag = if(CommonUtils.isDomainChecked()) "development" else "production"
        XGPushManager.clearAndAppendTags(app, "appendTag", setOf(domainTag, getLang()),null)
    }

    private fun getLang(): String{
        // Converts the hyphenated language code to underscore form, and any unlisted language
        // falls back to en_US; for example, zh-TW becomes zh_TW.
        return when(LanguageUtils.getCurrentLanguage(app)){
            "ko-KR" -> "ko_KR"
            "ru-RU" -> "ru_RU"
            "zh-CN" -> "zh_CN"
            "zh-TW" -> "zh_TW"
            else -> {"en_US"}
        }
    }

}
