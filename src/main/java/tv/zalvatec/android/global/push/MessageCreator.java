/*
 * Rebuilds PushMessage objects from a Parcel for Android's Parcelable mechanism; the untyped
 * Creator methods delegate to typed helpers.
 */
package tv.zalvatec.android.global.push;

import android.os.Parcel;
import android.os.Parcelable;

class MessageCreator implements Parcelable.Creator {

    @Override
    public Object createFromParcel(Parcel source) {
        return readMessage(source);
    }

    @Override
    public Object[] newArray(int size) {
        return newMessageArray(size);
    }

    /**
     * Fields are read in a fixed order: type, broadNo, senderId, senderName, videoNo, extraInfo,
     * time, status, text. The writing side must use the same order and types, or later fields are
     * misread.
     */
    public PushMessage readMessage(Parcel source) {
        PushMessage m = new PushMessage();
        m.type = source.readString();
        m.broadNo = source.readInt();
        m.senderId = source.readString();
        m.senderName = source.readString();
        m.videoNo = source.readString();
        m.extraInfo = source.readString();
        m.time = source.readLong();
        m.status = source.readInt();
        m.text = source.readString();
        return m;
    }

    public PushMessage[] newMessageArray(int size) {
        return new PushMessage[size];
    }

}
