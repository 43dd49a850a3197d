/*
 * Collects the basic identity fields through a Builder, and is then only written out by Gson. The
 * class has no getters, so Gson reads the private fields directly.
 */
package com.jaltano.model;

import com.google.gson.annotations.SerializedName;

/**
 * Body of the basic KYC submission: nation, name and the identity document.
 */
public class CreateBasicIdentityInput {
    /**
     * Gson writes the constant names, "ID_CARD" and "PASSPORT".
     */
    public enum Type {
        ID_CARD, PASSPORT
    }

    @SerializedName("nation")
    private String nation;
    @SerializedName("name")
    private String name;
    /**
     * The Java name docType is not the wire key; only the SerializedName value, document_type,
     * sets the JSON key.
     */
    @SerializedName("document_type")
    private Type docType;
    @SerializedName("document_number")
    private String docNumber;

    /**
     * Copies the builder's values at build time; any field not set stays null.
     */
    private CreateBasicIdentityInput(Builder builder) {
        this.nation = builder.nation;
        this.name = builder.name;
        this.docType = builder.docType;
        this.docNumber = builder.docNumber;
    }

    public static final class Builder {
        private String nation;
        private String name;
        private Type docType;
        private String docNumber;

        public Builder() {}

        public Builder nation(String nation) {
            this.nation = nation;
            return this;
        }

        public Builder name(String name) {
            this.name = name;
            return this;
        }

        public Builder docType(Type docType) {
            this.docType = docType;
            return this;
        }

        public Builder docNumber(String docNumber) {
            this.docNumber = docNumber;
            return this;
        }

        /**
         * Nothing is validated here, so an unset nation, name, type or number goes out however
         * Gson writes a null.
         */
        public CreateBasicIdentityInput build() {
            return new CreateBasicIdentityInput(this);
        }
    }
}
