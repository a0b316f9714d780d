package tv.zalvatec.android.global.model;

/**
 * Inherits StreamInfo, including Serializable, and adds archive-specific fields.
 */
public class ArchiveInfo extends StreamInfo {
    public int viewCount;
    public int likeCount;
    public String archiveTitle = null;
    public String playlistName;
    public String archiveUrl = null;
}
