/*
 * Holds one track's metadata (ids, URLs, names, cover, duration, type, group) and passes it
 * between Android components through Parcelable. writeToParcel and Creator.createFromParcel must
 * use the same field order and the same types. The nullable duration goes into the parcel as an
 * int presence flag, followed by the long only when the flag is 1. createRadio builds a type-2
 * entry with no artist or background image.
 */
package com.welmenia.media.style.music.model

import android.os.Parcel
import android.os.Parcelable

class MusicInfo(
    /**
     * 音乐Id
     */
    var songId: String = "",

    /**
     * 音乐地址
     */
    var songUrl: String? = "",

    /**
     * 音乐名称
     */
    var songName: String? = "",

    /**
     * 歌手
     */
    var artist: String? = "",

    /**
     * 歌曲封面
     */
    var songCover: String? = "",

    /**
     * 背景图片
     */
    var backgroundImg: String? = "",

    /**
     * 歌曲长度
     */
    var duration: Long? = -1L,

    var decode: Boolean = false,

    /**
     * 音乐类型（0=点歌音乐，1=系统音乐，2=电台）
     */
    var type: Int = 0,

    /**
     * 创建时间
     */
    var createDate: Long = -1L,

    /**
     * 点歌组ID
     */
    var groupId: String? = "",

    var groupHeadUrl: String? = "",

    /**
     * 点歌组名称
     */
    var groupName: String? = ""
) : Parcelable {

    /**
     * String fields are wrapped in quotes, so a null field prints as 'null' inside them.
     */
    override fun toString(): String {
        return "MusicInfo(songId='$songId', songUrl='$songUrl', songName='$songName', artist='$artist', songCover='$songCover', backgroundImg='$backgroundImg', duration=$duration, decode=$decode, type=$type, createDate=$createDate, groupId='$groupId', groupHeadUrl='$groupHeadUrl', groupName='$groupName')"
    }


    companion object {

        //创建一个电台音乐
        fun createRadio(
            songId: String,
            songUrl: String?,
            songName: String?,
            songCover: String?
        ): MusicInfo {
            // The arguments are positional: artist and backgroundImg are null, duration is -1,
            // decode is false, type is 2, createDate is -1, and the three group fields keep their
            // default "".
            return MusicInfo(songId, songUrl, songName, null, songCover, null, -1L, false, 2, -1L)
        }

        @JvmField
        val CREATOR: Parcelable.Creator<MusicInfo> = MusicInfo.Creator()
    }

    class Creator : Parcelable.Creator<MusicInfo> {

        override fun createFromParcel(parcel: Parcel): MusicInfo {
            // The reads mirror writeToParcel one for one. A null songId string becomes "" because
            // songId cannot be null, and a 0 duration flag yields null without reading a long.
            return MusicInfo(
                parcel.readString() ?: "",
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                if (parcel.readInt() == 0) null else parcel.readLong(),
                parcel.readInt() != 0,
                parcel.readInt(),
                parcel.readLong(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString()
            )
        }

        override fun newArray(size: Int): Array<MusicInfo?> {
            return arrayOfNulls(size)
        }
    }

    /**
     * Returns 0 because no file descriptors are written.
     */
    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(songId)
        parcel.writeString(songUrl)
        parcel.writeString(songName)
        parcel.writeString(artist)
        parcel.writeString(songCover)
        parcel.writeString(backgroundImg)
        // Flag 0 means null, and no long follows it.
        if (duration == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)

            parcel.writeLong(duration!!)
        }
        // The Boolean is written as 1 or 0, and createFromParcel reads it back as != 0.
        parcel.writeInt(decode.let { if (it) 1 else 0 })
        parcel.writeInt(type)
        parcel.writeLong(createDate)
        parcel.writeString(groupId)
        parcel.writeString(groupHeadUrl)
        parcel.writeString(groupName)
    }
}
