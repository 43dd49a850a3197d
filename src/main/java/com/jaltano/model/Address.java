/*
 * Holds one address record whose fields Gson fills from the JSON keys named in the @SerializedName
 * annotations, or which code builds through the nested Builder. The constructor is private, so in
 * code the only way to get an Address is to set values on a Builder and call build(). No setters
 * exist, so an Address keeps the values it was built with.
 */
package com.jaltano.model;

import com.google.gson.annotations.SerializedName;

import java.util.Date;

public class Address {
    /**
     * Collects values before construction; each setter stores its argument and returns the same
     * Builder so calls can be chained, and any field left unset stays null in the built Address.
     */
    public static final class Builder {
        private String chain;
        private String id;
        private Date insertedAt;
        private String memo;
        private String value;
        private String gateWayName;

        public Builder() {
        }

        /**
         * Copies the Builder's current values into a new Address, so later setter calls on the
         * same Builder do not change Addresses already built.
         */
        public Address build() {
            return new Address(this);
        }

        public Builder chain(String val) {
            chain = val;
            return this;
        }

        public Builder gateWayName(String val) {
            gateWayName = val;
            return this;
        }

        public Builder id(String val) {
            id = val;
            return this;
        }

        public Builder insertedAt(Date val) {
            insertedAt = val;
            return this;
        }

        public Builder memo(String val) {
            memo = val;
            return this;
        }

        public Builder value(String val) {
            value = val;
            return this;
        }
    }

    @SerializedName("chain")
    private String chain;

    /**
     * The snake_case key gateway_name is mapped onto the differently cased field gateWayName.
     */
    @SerializedName("gateway_name")
    private String gateWayName;

    @SerializedName("id")
    private String id;

    /**
     * Parsed into a Date by Gson, so the accepted text format depends on how the Gson instance is
     * configured.
     */
    @SerializedName("inserted_at")
    private Date insertedAt;

    @SerializedName("memo")
    private String memo;

    @SerializedName("value")
    private String value;

    /**
     * Copies all six Builder fields; a new field must be added both here and in Builder or it will
     * always be null for built objects.
     */
    private Address(Builder builder) {
        this.chain = builder.chain;
        this.id = builder.id;
        this.insertedAt = builder.insertedAt;
        this.memo = builder.memo;
        this.value = builder.value;
        this.gateWayName = builder.gateWayName;
    }

    public String getChain() {
        return this.chain;
    }

    public String getGateWayName() {
        return this.gateWayName;
    }

    public String getId() {
        return this.id;
    }

    public Date getInsertedAt() {
        return this.insertedAt;
    }

    public String getMemo() {
        return this.memo;
    }

    public String getValue() {
        return this.value;
    }

    /**
     * Labels use the JSON key names rather than the field names (inserted_at, gateway_name), and a
     * null field prints as the text null.
     */
    public String toString() {
        return "class Address {\n  chain: " + this.chain + "\n  id: " + this.id + "\n  inserted_at: " + this.insertedAt + "\n  memo: " + this.memo + "\n  value: " + this.value + "\n  gateway_name: " + this.gateWayName + "\n}\n";
    }
}
