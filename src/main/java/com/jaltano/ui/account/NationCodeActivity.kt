/*
 * Shows a searchable list of nation codes and returns the tapped one to the caller as an activity
 * result. On create, a Single runs fillData behind the loading dialog to load the full list and
 * the shared forbidden-code lists. When it emits, the subscriber removes forbidden entries
 * according to the CountryListType intent extra and hands the list to the adapter. Typing in the
 * search box filters that same list again.
 */
package com.jaltano.ui.account

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import bigone.api.R
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.jaltano.activity.BaseActivity
import com.jaltano.dialog.LoadingDialog
import com.jaltano.model.NationCode
import bigone.api.R.id as ViewIds
import io.reactivex.Single
import io.reactivex.SingleEmitter
import app.util.AppUtils
import app.util.addTextChangedCallback
import app.util.attachLoading
import app.util.endsWithIgnoreCase
import app.util.getStringExtraOrEmpty
import app.util.startsWithIgnoreCase
import app.util.suc
import app.util.toObservableIo

class NationCodeActivity : BaseActivity() {

    /**
     * Master list: filled by fillData, then pruned of forbidden entries in the subscriber; the
     * search filter always reads from it.
     */
    private val nationCodes: MutableList<NationCode> = mutableListOf()
    private val loadingDialog by lazy { LoadingDialog(this) }
    /**
     * Read once on first use, so a language change while this screen is open does not switch the
     * names.
     */
    private val useChineseNames by lazy(ChineseNameFlagProvider)
    private val adapter by lazy {
        NationCodeAdapter().apply {
            setOnItemClickListener { _, _, position ->
                val item = data[position]
                // Returns nationCode, the name in the display language (nameCn under the Chinese
                // setting, otherwise nameEn) and alpha3 as countryCode.
                setResult(Activity.RESULT_OK, Intent()
                        .putExtra("nationCode", item.nationCode)
                        .putExtra("countryName", if (useChineseNames) item.nameCn else item.nameEn)
                        .putExtra("countryCode", item.alpha3))
                finish()
            }
        }
    }

    override fun finish() {
        super.finish()
        overridePendingTransition(0, R.anim.push_out_to_right)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_nation_code)
        findViewById<ImageView>(ViewIds.backButton).setOnClickListener(::onBackClicked)

        findViewById<EditText>(ViewIds.codeSearch).addTextChangedCallback { query ->
            val filteredItems = mutableListOf<NationCode>()
            // Rebuilds the filtered list on each text change: an item stays if its Chinese name,
            // English name or alpha3 passes startsWithIgnoreCase against the query.
            nationCodes.forEach {
                if (it.nameCn.startsWithIgnoreCase(query) ||
                        it.nameEn.startsWithIgnoreCase(query) ||
                        it.alpha3.startsWithIgnoreCase(query)) {
                    filteredItems.add(it)
                }
            }
            adapter.setNewData(filteredItems)
        }
        findViewById<RecyclerView>(ViewIds.recyclerView).adapter = adapter

        loadNationCodes()
    }

    private fun fillData(em: SingleEmitter<String>) {
        nationCodes.addAll(AppUtils.loadNationCodes(this))
        // Fetched only while empty, so lists filled by an earlier screen are reused; a null
        // response leaves a list empty and the next load fetches again.
        if (phoneForbiddenCodes.isEmpty()) {
            AppUtils.dataManager.getPhoneForbiddenCodes()?.alpha2?.let {
                phoneForbiddenCodes.addAll(it)
            }
        }

        if (kycForbiddenCodes.isEmpty()) {
            AppUtils.dataManager.getKycForbiddenCodes()?.alpha2?.let {
                kycForbiddenCodes.addAll(it)
            }
        }
        // The emitted value is unused; the emission only signals that loading has finished.
        em.suc("")
    }

    /**
     * Loads the nation codes in the background, then removes forbidden countries depending on the list type
     */
    private fun loadNationCodes() {
        val disposable = Single.create<String> { em -> fillData(em) }
                .toObservableIo()
                .attachLoading(loadingDialog)
                .subscribe {
                    intent.apply {
                        // Any other or missing list type keeps every loaded entry.
                        when (getStringExtraOrEmpty("CountryListType")) {
                            "phone" -> {
                                // Phone lists drop forbidden countries unless
                                // showForbiddenCountries is passed as true; the KYC branch drops
                                // them regardless.
                                if (!getBooleanExtra("showForbiddenCountries", false)) {
                                    for (code in phoneForbiddenCodes) {
                                        // Per forbidden code, only the first entry whose alpha2
                                        // passes endsWithIgnoreCase is removed, so two codes
                                        // remove at most two entries.
                                        nationCodes.firstOrNull {
                                            it.alpha2.endsWithIgnoreCase(code)
                                        }?.let { nationCodes.remove(it) }
                                    }
                                }
                            }
                            "KYC" -> {
                                for (code in kycForbiddenCodes) {
                                    nationCodes.firstOrNull {
                                        it.alpha2.endsWithIgnoreCase(code)
                                    }?.let { nationCodes.remove(it) }
                                }
                            }
                        }
                    }
                    adapter.setNewData(nationCodes)
                }
        addDisposable(disposable)
    }

    private fun onBackClicked(v: View) {
        finish()
    }

    private inner class NationCodeAdapter
        : BaseQuickAdapter<NationCode, BaseViewHolder>(R.layout.row_nation_code) {
        override fun convert(helper: BaseViewHolder, nationCode: NationCode) {
            // Under the Chinese setting a row with nameCn A and nameEn B reads "A(B)"; otherwise
            // it shows only nameEn.
            helper.setText(R.id.countryName, if (useChineseNames)
                "${nationCode.nameCn}(${nationCode.nameEn})"
            else
                nationCode.nameEn
            )
        }
    }

    companion object {
        /**
         * Shared by every instance for the life of the class; getPhoneCodes hands out the mutable
         * list itself, so callers can change it.
         */
        private val phoneForbiddenCodes: MutableList<String> = mutableListOf()
        private val kycForbiddenCodes: MutableList<String> = mutableListOf()
        fun getPhoneCodes(): MutableList<String> = phoneForbiddenCodes
        fun getKycCodes(): List<String> = kycForbiddenCodes
    }
}
