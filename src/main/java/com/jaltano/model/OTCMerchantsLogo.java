/*
 * Serializable, mutable value holding a symbol, a display name and two logo strings, logoDefault
 * and logoWhitet. The constructor sets them together and the setters set them one at a time.
 */
package com.jaltano.model;

import java.io.Serializable;

public class OTCMerchantsLogo implements Serializable {

    private String symbol;

    private String logoDefault;
    private String logoWhitet;
    private String name;

    /**
     * Takes the arguments in the order symbol, logoDefault, logoWhitet, name. All four are
     * Strings, so the compiler cannot catch them being swapped.
     */
    public OTCMerchantsLogo(String symbol, String logoDefault, String logoWhitet, String name) {
        this.symbol = symbol;
        this.logoDefault = logoDefault;
        this.logoWhitet = logoWhitet;
        this.name = name;
    }

    public String getLogoDefault() {
        return logoDefault;
    }

    public String getLogoWhitet() {
        return logoWhitet;
    }

    public String getName() {
        return name;
    }

    public String getSymbol() {
        return symbol;
    }

    public void setLogoDefault(String logoDefault) {
        this.logoDefault = logoDefault;
    }

    public void setLogoWhitet(String logoWhitet) {
        this.logoWhitet = logoWhitet;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setSymbol(String symbol) {
        this.symbol = symbol;
    }

}
