// Stand-in for the maker's stream description (kr.co.nowcom.libs.zalvatec.player.StreamingInfo, not
// served): what BasePlayerActivity's getStreamingInfo hook hands the player to open.
package kr.co.nowcom.libs.zalvatec.player;

public class StreamingInfo {
    public boolean isLive;
    public String quality;
    /** "N2M_AF_STREAM", "N2M_RTMP" or "N2M_HLS". */
    public String protocol;
    public String playUrl;
}
