/*
 * A Parcelable bundle of every option for entering a live room. Each field has a default, so
 * callers set only what they need. The parcel constructor rebuilds the object by reading fields in
 * the same order that writeToParcel writes them. CREATOR lets Android recreate it from a Parcel.
 */
package com.dorvarex.live.api

import android.os.Parcel
import android.os.Parcelable
import com.dorvarex.callme.commonresource.entity.MatchInfoBean

class LiveEnterParams (var sid:Long = 0L,var inviteUid:Long = 0L, var receivedMessage: ByteArray? = null, var roomType:Int = -1, var video_url:String? = null,var matchId:Long = 0L, var forceLinkMic:Boolean = false, var inviteToRoomType:Int = 1, var startForResult:Boolean = false, var matchInfoBean:MatchInfoBean? = null, var inviteFrom:Int = 1) :Parcelable{
    /**
     * The read order must match writeToParcel field for field; adding a field means changing both
     * in the same position.
     */
    constructor(parcel: Parcel) : this(
        parcel.readLong(),
        parcel.readLong(),
        parcel.createByteArray(),
        parcel.readInt(),
        parcel.readString(),
        parcel.readLong(),
        parcel.readByte() != 0.toByte(),
        parcel.readInt(),
        parcel.readByte() != 0.toByte(),
        parcel.readParcelable(MatchInfoBean::class.java.classLoader),
        parcel.readInt()) {
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeLong(sid)
        parcel.writeLong(inviteUid)
        parcel.writeByteArray(receivedMessage)
        parcel.writeInt(roomType)
        parcel.writeString(video_url)
        parcel.writeLong(matchId)
        parcel.writeByte(if (forceLinkMic) 1 else 0)
        parcel.writeInt(inviteToRoomType)
        parcel.writeByte(if (startForResult) 1 else 0)
        parcel.writeParcelable(matchInfoBean, flags)
        parcel.writeInt(inviteFrom)
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Naming the companion CREATOR exposes the static CREATOR field that Android looks up on
     * Parcelable classes.
     */
    companion object CREATOR : Parcelable.Creator<LiveEnterParams> {
        override fun createFromParcel(parcel: Parcel): LiveEnterParams {
            return LiveEnterParams(parcel)
        }

        override fun newArray(size: Int): Array<LiveEnterParams?> {
            return arrayOfNulls(size)
        }
    }
}
