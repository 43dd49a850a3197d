/*
 * Collects up to three pieces of label text, each paired with the TextPaint used to draw it. The
 * setters return this, so a whole label can be built in one chain. The getters hand back exactly
 * what was set, and any part that was never set stays null.
 */
package app.chart;

import android.text.TextPaint;

public class LabelBuilder {
    private String firstText;
    private TextPaint firstPaint;
    private String secondText;
    private TextPaint secondPaint;

    private String thirdText;
    private TextPaint thirdPaint;

    public LabelBuilder() {

    }


    public String getFirstText() {
        return firstText;
    }

    public TextPaint getFirstPaint() {
        return firstPaint;
    }

    public String getThirdText() {
        return thirdText;
    }

    public TextPaint getThirdPaint() {
        return thirdPaint;
    }

    public String getSecondText() {
        return secondText;
    }

    public TextPaint getSecondPaint() {
        return secondPaint;
    }

    /**
     * Returning this lets calls chain, as in new LabelBuilder().setFirstText(a).setFirstPaint(p).
     * Each setter overwrites any earlier value.
     */
    public LabelBuilder setFirstText(String firstText) {
        this.firstText = firstText;
        return this;
    }

    public LabelBuilder setFirstPaint(TextPaint firstPaint) {
        this.firstPaint = firstPaint;
        return this;
    }


    public LabelBuilder setThirdText(String thirdText) {
        this.thirdText = thirdText;
        return this;
    }

    public LabelBuilder setThirdPaint(TextPaint thirdPaint) {
        this.thirdPaint = thirdPaint;
        return this;
    }


    public LabelBuilder setSecondText(String secondText) {
        this.secondText = secondText;
        return this;
    }

    public LabelBuilder setSecondPaint(TextPaint secondPaint) {
        this.secondPaint = secondPaint;
        return this;
    }
}
