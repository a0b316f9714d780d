/*
 * Extends StreamInfo with file order and number, play time, stream URL and creation time.
 */
package tv.zalvatec.android.global.model;

public class ArchiveInfo extends StreamInfo {
    public int fileOrder;
    public int fileNo;
    public String playTime = null;
    public String streamUrl;
    public String createdTime = null;
}
