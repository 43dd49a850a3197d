package com.jaltano.model;

import java.util.ArrayList;
import java.util.List;

/**
 * One order book as the depth views read it: bid and ask levels. Both lists start empty and are
 * never null, so a new wrapper can be filled with addAll.
 */
public class DepthWrapper {
    private List<PriceLevelWrapper> bids = new ArrayList<>();
    private List<PriceLevelWrapper> asks = new ArrayList<>();

    public List<PriceLevelWrapper> getBids() {
        return bids;
    }

    public void setBids(List<PriceLevelWrapper> bids) {
        this.bids = bids == null ? new ArrayList<>() : bids;
    }

    public List<PriceLevelWrapper> getAsks() {
        return asks;
    }

    public void setAsks(List<PriceLevelWrapper> asks) {
        this.asks = asks == null ? new ArrayList<>() : asks;
    }
}
