/*
 * Carries an anchor's profile between Android components inside a Parcel. An instance is built
 * either by copying each field from an AnchorBean, or from a Parcel through CREATOR. @JvmField
 * exposes CREATOR as a static field, which is where Android looks for it. A Parcel holds no field
 * names, so writeToParcel and the Parcel constructor must handle the same fields in the same order
 * and with the same types.
 */
package com.dorvarex.guestclient.live.adapter

import android.os.Parcel
import android.os.Parcelable
import androidx.annotation.Keep
import com.dorvarex.callme.commonresource.entity.Privilege
import java.io.Serializable

@Keep
class ParcelableAnchor : Parcelable {
    var uid: Long = 0L
    var nickname: String? = ""
    var avatarUrl: String? = ""
    var smallVideoUrl: String? = ""

    var sid: Long = 0L
    var age: Int = 0
    var signature: String? = ""
    var region: String? = ""

    var languages: String? = ""
    var price: Long = 0L
    var status: Int = 0
    var skills: String? = ""
    /**
     * 权益
     */
    var privilege: Privilege? = null

    companion object {
        @JvmField
        val CREATOR = AnchorCreator()
    }

    class AnchorCreator : Parcelable.Creator<ParcelableAnchor> {
        override fun createFromParcel(parcel: Parcel): ParcelableAnchor {
            return createAnchor(parcel)
        }

        override fun newArray(size: Int): Array<ParcelableAnchor?> {
            return createArray(size)
        }

        fun createAnchor(`in`: Parcel): ParcelableAnchor {
            return ParcelableAnchor(`in`)
        }

        fun createArray(size: Int): Array<ParcelableAnchor?> {
            return arrayOfNulls(size)
        }
    }

    /**
     * Reads fields back in writeToParcel's order: long, three strings, long, int, two strings,
     * string, long, int, string, then the serializable privilege. Changing this order in only one
     * place misaligns every field after the change.
     */
    constructor(`in`: Parcel) {
        uid = `in`.readLong()
        nickname = `in`.readString()
        avatarUrl = `in`.readString()
        smallVideoUrl = `in`.readString()

        sid = `in`.readLong()
        age = `in`.readInt()
        signature = `in`.readString()
        region = `in`.readString()

        languages = `in`.readString()
        price = `in`.readLong()
        status = `in`.readInt()
        skills = `in`.readString()

        // The as? cast makes privilege null, instead of throwing, when the stored object is null
        // or is not a Privilege.
        privilege = `in`.readSerializable() as? Privilege?

    }

    /**
     * Copies references, so the strings and privilege are shared with the source AnchorBean rather
     * than duplicated.
     */
    constructor(anchor: AnchorBean) {
        uid = anchor.uid
        nickname = anchor.nickname
        avatarUrl = anchor.avatarUrl
        smallVideoUrl = anchor.smallVideoUrl

        sid = anchor.sid
        age = anchor.age
        signature = anchor.signature
        region = anchor.region

        languages = anchor.languages
        price = anchor.price
        status = anchor.status
        skills = anchor.skills

        privilege = anchor.privilege

    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * When dest is null, nothing is written. Each write mirrors the read order in the Parcel
     * constructor.
     */
    override fun writeToParcel(dest: Parcel?, flags: Int) {
        dest?.writeLong(uid)
        dest?.writeString(nickname)
        dest?.writeString(avatarUrl)
        dest?.writeString(smallVideoUrl)

        dest?.writeLong(sid)
        dest?.writeInt(age)
        dest?.writeString(signature)
        dest?.writeString(region)

        dest?.writeString(languages)
        dest?.writeLong(price)
        dest?.writeInt(status)
        dest?.writeString(skills)

        // This cast throws if privilege is non-null but does not implement Serializable. A null
        // privilege is written as null.
        dest?.writeSerializable(privilege as Serializable?)

    }
}
