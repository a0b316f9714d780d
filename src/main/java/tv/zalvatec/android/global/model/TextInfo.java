/*
 * Six text fields behind getters and setters. Each starts as an empty string, so a getter returns
 * non-null until its setter is given null.
 */
package tv.zalvatec.android.global.model;

public class TextInfo {
    private String titleText = "";
    private String subtitleText = "";
    private String hint = "";
    private String placeholder = "";
    private String errorText = "";
    private String label = "";

    /**
     * The body is empty because the field initializers have already set every field to an empty
     * string before it runs.
     */
    public TextInfo() {
        // do nothing
    }

    public String getTitleText() {
        return titleText;
    }

    public void setTitleText(String titleText) {
        this.titleText = titleText;
    }

    public String getSubtitleText() {
        return subtitleText;
    }

    public void setSubtitleText(String subtitleText) {
        this.subtitleText = subtitleText;
    }

    public String getHint() {
        return hint;
    }

    public void setHint(String hint) {
        this.hint = hint;
    }

    public String getPlaceholder() {
        return placeholder;
    }

    public void setPlaceholder(String placeholder) {
        this.placeholder = placeholder;
    }

    public String getErrorText() {
        return errorText;
    }

    public void setErrorText(String errorText) {
        this.errorText = errorText;
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }
}
