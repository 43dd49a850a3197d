/*
 * Reorders lists of asset pairs, concept assets and liquidity entries by the column a
 * DataSortingWrapper selects, and sets a matching direction icon on a TextView. Each sort method
 * copies the input into a new ArrayList and checks the wrapper's name, price and change fields in
 * that order. It sorts the copy in place by the first field set to ASC or DESC and ignores the
 * rest. If no field is ASC or DESC, the copy is returned in input order, and the caller's list
 * itself is never reordered.
 */
package app.util

import app.util.AppUtils.getDrawable
import app.util.AppUtils.isLightTheme

import android.widget.TextView
import bigone.api.R
import com.jaltano.app.FiatPrice
import com.jaltano.model.ConceptAsset
import com.jaltano.model.DataSortingWrapper
import com.jaltano.model.Liquidity
import com.jaltano.model.MyAssetPair
import java.math.BigDecimal

object SortHelper {

    /**
     * Gives the price key for pair sorting from FiatPrice.get with the pair's quote name, its
     * close price and FiatPrice.quote. The !! turns a null result into a NullPointerException that
     * escapes sortAssetPairs.
     */
    private fun quoteValue(quoteName: String, close: String): BigDecimal {
        return FiatPrice.get(quoteName, close, FiatPrice.quote, true, false)!!
    }

    fun sortAssetPairs(org: List<MyAssetPair>, sort: DataSortingWrapper): List<MyAssetPair> {
        val temp = ArrayList(org)

        // A when without a subject runs only its first true branch, so name outranks price and
        // price outranks change. For example, name=ORI, price=DESC, change=ASC sorts by price
        // descending only.
        when {
            sort.name == DataSortingWrapper.Sort.ASC -> {
                // This guard only skips work, since a list with fewer than two elements is already
                // sorted.
                if (temp.size > 1) {
                    // sortBy is stable, so pairs with equal baseName keep their input order.
                    // String comparison is case-sensitive by character code, so "eth" sorts after
                    // "ZRX".
                    temp.sortBy { assetPair ->
                        assetPair.baseName
                    }
                }
            }

            sort.name == DataSortingWrapper.Sort.DESC -> {
                if (temp.size > 1) {
                    temp.sortByDescending { assetPair ->
                        assetPair.baseName
                    }
                }
            }

            sort.price == DataSortingWrapper.Sort.ASC -> {
                if (temp.size > 1) {
                    // compareBy calls the selector for both elements on every comparison, so
                    // FiatPrice.get runs many times per sort rather than once per pair.
                    temp.sortBy { assetPair ->
                        quoteValue(assetPair.quoteName, assetPair.ticker.close)
                    }
                }
            }

            sort.price == DataSortingWrapper.Sort.DESC -> {
                if (temp.size > 1) {
                    temp.sortByDescending { assetPair ->
                        quoteValue(assetPair.quoteName, assetPair.ticker.close)
                    }
                }
            }

            sort.change == DataSortingWrapper.Sort.ASC -> {
                if (temp.size > 1) {
                    // Sorts on the number parsed from the change text, not on the text itself, so
                    // "-2.5" ranks below "1.0". Text that does not parse lands wherever
                    // toFloatOrDefault's fallback value puts it.
                    temp.sortBy { assetPair ->
                        getTickerChangeText(assetPair.ticker).toFloatOrDefault()
                    }
                }
            }

            sort.change == DataSortingWrapper.Sort.DESC -> {
                if (temp.size > 1) {
                    temp.sortByDescending { assetPair ->
                        getTickerChangeText(assetPair.ticker).toFloatOrDefault()
                    }
                }
            }
        }

        return temp
    }

    /**
     * Uses the same branch order as sortAssetPairs, keyed by symbol, parsed price and parsed
     * priceChangeP24H.
     */
    fun sortConceptAssets(org: List<ConceptAsset>, sort: DataSortingWrapper): List<ConceptAsset> {
        val temp = ArrayList(org)

        when {
            sort.name == DataSortingWrapper.Sort.ASC -> {
                if (temp.size > 1) {
                    temp.sortBy { conceptAsset ->
                        conceptAsset.symbol
                    }
                }
            }

            sort.name == DataSortingWrapper.Sort.DESC -> {
                if (temp.size > 1) {
                    temp.sortByDescending { conceptAsset ->
                        conceptAsset.symbol
                    }
                }
            }

            sort.price == DataSortingWrapper.Sort.ASC -> {
                if (temp.size > 1) {
                    // Parsing to Float makes "10" sort above "9", the reverse of what comparing
                    // the strings would give.
                    temp.sortBy { conceptAsset ->
                        conceptAsset.price.toFloatOrDefault()
                    }
                }
            }

            sort.price == DataSortingWrapper.Sort.DESC -> {
                if (temp.size > 1) {
                    temp.sortByDescending { conceptAsset ->
                        conceptAsset.price.toFloatOrDefault()
                    }
                }
            }

            sort.change == DataSortingWrapper.Sort.ASC -> {
                if (temp.size > 1) {
                    temp.sortBy { conceptAsset ->
                        conceptAsset.priceChangeP24H.toFloatOrDefault()
                    }
                }
            }

            sort.change == DataSortingWrapper.Sort.DESC -> {
                if (temp.size > 1) {
                    temp.sortByDescending { conceptAsset ->
                        conceptAsset.priceChangeP24H.toFloatOrDefault()
                    }
                }
            }
        }

        return temp
    }

    /**
     * The when is exhaustive over Sort without an else, so adding a Sort value stops compilation
     * here until it gets a drawable. Each direction has a separate light-theme icon, and ORI shows
     * the default-sorting icon.
     */
    fun TextView.setSortIcon(sort: DataSortingWrapper.Sort) {
        val drawable = when (sort) {
            DataSortingWrapper.Sort.DESC -> {
                getDrawable(if (isLightTheme) R.drawable.ic_descending_light else R.drawable.ic_descending)
            }
            DataSortingWrapper.Sort.ASC -> {
                getDrawable(if (isLightTheme) R.drawable.ic_ascending_light else R.drawable.ic_ascending)
            }
            DataSortingWrapper.Sort.ORI -> {
                getDrawable(if (isLightTheme) R.drawable.ic_default_sorting_light else R.drawable.ic_default_sorting)
            }
        }
        setRightDrawable(drawable)
    }

    /**
     * Sorts by name, then totalLock in the price slot and yield7D in the change slot, with the
     * same first-match order and Float parsing as the other sort methods.
     */
    fun sortLiquidities(org: List<Liquidity>, sort: DataSortingWrapper): List<Liquidity> {
        val temp = ArrayList(org)

        when {
            sort.name == DataSortingWrapper.Sort.ASC -> {
                if (temp.size > 1) {
                    temp.sortBy { liquidity ->
                        liquidity.name
                    }
                }
            }

            sort.name == DataSortingWrapper.Sort.DESC -> {
                if (temp.size > 1) {
                    temp.sortByDescending { liquidity ->
                        liquidity.name
                    }
                }
            }

            sort.price == DataSortingWrapper.Sort.ASC -> {
                if (temp.size > 1) {
                    temp.sortBy { liquidity ->
                        liquidity.totalLock.toFloatOrDefault()
                    }
                }
            }

            sort.price == DataSortingWrapper.Sort.DESC -> {
                if (temp.size > 1) {
                    temp.sortByDescending { liquidity ->
                        liquidity.totalLock.toFloatOrDefault()
                    }
                }
            }

            sort.change == DataSortingWrapper.Sort.ASC -> {
                if (temp.size > 1) {
                    temp.sortBy { liquidity ->
                        liquidity.yield7D.toFloatOrDefault()
                    }
                }
            }

            sort.change == DataSortingWrapper.Sort.DESC -> {
                if (temp.size > 1) {
                    temp.sortByDescending { liquidity ->
                        liquidity.yield7D.toFloatOrDefault()
                    }
                }
            }
        }

        // A fresh list comes back even when no branch matched.
        return temp
    }
}
