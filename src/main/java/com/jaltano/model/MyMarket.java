/*
 * Adapts a Market for callers that want MyAssetPair views. The constructor wraps every AssetPair
 * once, in list order, while id, index and title are read live from the market.
 */
package com.jaltano.model;

import java.util.ArrayList;
import java.util.List;

public class MyMarket {

    private List<MyAssetPair> assetPairs;
    private Market market;

    public MyMarket(Market market) {
        this.market = market;
        this.assetPairs = new ArrayList<>();
        for (AssetPair assetPair : market.getAssetPairs()) {
            MyAssetPair myAssetPair = new MyAssetPair(assetPair);
            assetPairs.add(myAssetPair);
        }
    }

    /**
     * Returns the internal list itself, so a caller's additions or removals change this market's
     * view.
     */
    public List<MyAssetPair> getAssetPairs() {
        return assetPairs;
    }

    public String getId() {
        return market.getId();
    }

    public Integer getIndex() {
        return market.getIndex();
    }

    public String getTitle() {
        return market.getTitle();
    }
}
