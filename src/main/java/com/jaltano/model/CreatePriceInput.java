/*
 * Collects a quote currency and a set of base currencies into a request body that Gson serializes
 * under the keys quote and bases. The private constructor means instances come only from the
 * nested Builder.
 */
package com.jaltano.model;

import com.google.gson.annotations.SerializedName;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class CreatePriceInput {
    @SerializedName("quote")
    private String quote;
    @SerializedName("bases")
    private Set<String> bases;

    private CreatePriceInput(Builder builder) {
        // The set is assigned by reference, so two objects built from the same Builder share one
        // Set instance.
        this.quote = builder.quote;
        this.bases = builder.bases;
    }

    public static final class Builder {
        private String quote;
        private Set<String> bases;

        public Builder() {}

        public Builder quote(String quote) {
            this.quote = quote;
            return this;
        }
        /**
         * The list is copied into a HashSet, which drops duplicates and keeps no order; for
         * example, ["BTC","ETH","BTC"] becomes a two-element set. A null list makes the HashSet
         * constructor throw NullPointerException.
         */
        public Builder bases(List<String> bases) {
            this.bases = new HashSet<>(bases);
            return this;
        }
        public CreatePriceInput build() {
            return new CreatePriceInput(this);
        }
    }
}
