/*
 * Three public string fields for link, image and background colour, all null by default.
 */
package tv.zalvatec.android.global.model;

public class ChannelInfo {
    public String linkUrl;
    public String imageUrl;
    public String bgColor;
}
