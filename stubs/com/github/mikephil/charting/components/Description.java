// Stand-in for MPAndroidChart (com.github.mikephil.charting.components.Description): a text drawn in the
// chart's bottom-right corner; nothing is drawn while it is empty.
package com.github.mikephil.charting.components;

public class Description extends ComponentBase {

    private String text = "Description Label";

    public void setText(String text) {
        this.text = text;
    }

    public String getText() {
        return text;
    }
}
