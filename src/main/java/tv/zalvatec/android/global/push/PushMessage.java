package tv.zalvatec.android.global.push;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A push or deep-link message: its type ("featured", "note", ...), the broadcast number, the
 * sender (the broadcaster) id and name, a video number for a VOD link, the send time and the
 * text. MessageCreator reads it back in the order writeToParcel writes it.
 */
public class PushMessage implements Parcelable {

    public static final Parcelable.Creator CREATOR = new MessageCreator();

    public String type;
    public int broadNo;
    public String senderId;
    public String senderName;
    public String videoNo;
    public String extraInfo;
    public long time;
    public int status;
    public String text;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(type);
        dest.writeInt(broadNo);
        dest.writeString(senderId);
        dest.writeString(senderName);
        dest.writeString(videoNo);
        dest.writeString(extraInfo);
        dest.writeLong(time);
        dest.writeInt(status);
        dest.writeString(text);
    }
}
