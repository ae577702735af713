/*
 * Holds one feed item that Gson fills from JSON, where several keys also accept an alternate
 * spelling, and that Android can pass between components as a Parcelable or as Serializable.
 * Creator.createFromParcel reads fields back in exactly the order writeToParcel writes them, so
 * any field added, removed or reordered must change in both places at once. Each nullable list,
 * nested object or nullable Int is written as a 0/1 presence flag. Lists then add a size and their
 * elements, and nested DataListModel lists recurse through the same pair of methods. Computed
 * properties turn the raw string and int flags into booleans, image URLs picked by list position,
 * and layout type codes.
 */
package com.welmenia.media.style.model

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import com.welmenia.media.extensions.toText
import com.welmenia.media.style.R
import java.io.Serializable

/**
 * Because this is a data class, equals, hashCode and copy cover every constructor field, including
 * the mutable ones such as isLike and isCollect. Toggling isLiked or isCollected therefore changes
 * equality and the hash of an existing instance.
 */
data class DataListModel(
    var lastItem: Boolean = false,
    var firstItem: Boolean = false,
    val title: String?,
    val author: String?,
    val publishTime: String?,
    val hotCount: String?,
    var pageViewsCount: String?,
    val styleType: String?,
    @SerializedName(value = "likeCount", alternate = ["likesCount"])
    var likesCount: String?,
    var shareCount: String?,
    @SerializedName(
        value = "commentCount",
        alternate = ["commentsCount"]
    )
    var commentsCount: String?,
    val topSort: Int,
    val videoDuration: String?,
    @SerializedName(value = "imgs")
    val images: List<ImageUrlModel>?,
    @SerializedName(
        value = "checkedimgs", alternate = ["checkedImgs"]
    )
    val checkedImages: List<ImageUrlModel>?,
    @SerializedName(
        value = "uncheckedimgs", alternate = ["uncheckedImgs"]
    )
    val uncheckedImages: List<ImageUrlModel>?,
    val liveStatus: String?,
    val mediaUrl: String?,
    val nodeComponentContentId: String?,
    val content: String?,
    val labelTitle: String?,
    val label: String?,
    val labelId: String?,
    val userName: String?,
    val userHeaderImage: String?,
    val createTime: String?,
    val location: String?,
    val shotImageUrl: String?,
    val videoUrl: String?,
    val horizontalOrVertical: String?,
    val accessoryList: List<AccList>?,
    val shareInfo: ShareInfo?,
    val attribution: String?,
    val coverUrl: String?,
    val avatar: String?,
    val nodeComponentId: String?,
    val mictopType: String?,
    val displayMode: String?,
    var jumpType: String?,
    @SerializedName(
        value = "jumpId",
        alternate = ["id"]
    )
    var jumpId: String?,
    var jumpUrl: String?,
    var jumpContentType: String?,
    var shareDescription: String?,
    var shareImageUrl: String?,
    var shareTitle: String?,
    var shareUrl: String?,
    val isAdvertisement: Boolean,
    @SerializedName("form") var advertisementType: Int,
    var groupName: String?,
    var groupIsFans: Boolean,
    var groupId: String?,
    var groupImageUrl: String?,
    var groupRemark: String?,
    var isCollect: Int,
    var collectCount: String?,
    var isComment: Int,
    var isLike: Int?,
    val newsList: ArrayList<DataListModel>?,
    val liveStream: String?,
    val layerImg: String?,
    val publishName: String?,
    @Expose var isChoose: Boolean,
    val showStatus: Int?,
    val canLike: Int?,
    val isPicWordLive: Int?,
    val checkStatus: Int,
    val handleStatus: Int?,
    val handleTime: String?,
    val batchCode: String?,
    val isHot: Int?,
    val url: String?,
    val scrollAnimation: Int?,
    val contentList: ArrayList<DataListModel>?

) : Parcelable, Serializable {

    companion object {

        @JvmField
        val CREATOR: Parcelable.Creator<DataListModel> = Creator()
    }

    // Rebuilds an item from a parcel. Named arguments follow the constructor, but what actually
    // matters is the order of the read calls, which must mirror writeToParcel step for step.
    class Creator : Parcelable.Creator<DataListModel> {

        /**
         * The unchecked-cast suppression covers the image lists, which are built with nullable
         * elements and then cast to List<ImageUrlModel>.
         */
        @Suppress("UNCHECKED_CAST")
        override fun createFromParcel(parcel: Parcel): DataListModel = DataListModel(
            lastItem = parcel.readInt() != 0,
            firstItem = parcel.readInt() != 0,
            title = parcel.readString(),
            author = parcel.readString(),
            publishTime = parcel.readString(),
            hotCount = parcel.readString(),
            pageViewsCount = parcel.readString(),
            styleType = parcel.readString(),
            likesCount = parcel.readString(),
            shareCount = parcel.readString(),
            commentsCount = parcel.readString(),
            topSort = parcel.readInt(),
            videoDuration = parcel.readString(),
            images = if (parcel.readInt() == 0) null else {
                // readParcelable returns a nullable value, so the list is first collected with
                // nullable elements; the cast below does not inspect those elements.
                val list = mutableListOf<ImageUrlModel?>()
                // readParcelable reads the class name that writeParcelable stored, and resolves it
                // through this class's loader before building each ImageUrlModel.
                repeat(parcel.readInt()) { list.add(parcel.readParcelable<ImageUrlModel?>(DataListModel::class.java.classLoader)) }
                list as List<ImageUrlModel>
            },
            checkedImages = if (parcel.readInt() == 0) null else {
                val list = mutableListOf<ImageUrlModel?>()
                repeat(parcel.readInt()) { list.add(parcel.readParcelable<ImageUrlModel?>(DataListModel::class.java.classLoader)) }
                list as List<ImageUrlModel>
            },
            uncheckedImages = if (parcel.readInt() == 0) null else {
                val list = mutableListOf<ImageUrlModel?>()
                repeat(parcel.readInt()) { list.add(parcel.readParcelable<ImageUrlModel?>(DataListModel::class.java.classLoader)) }
                list as List<ImageUrlModel>
            },
            liveStatus = parcel.readString(),
            mediaUrl = parcel.readString(),
            nodeComponentContentId = parcel.readString(),
            content = parcel.readString(),
            labelTitle = parcel.readString(),
            label = parcel.readString(),
            labelId = parcel.readString(),
            userName = parcel.readString(),
            userHeaderImage = parcel.readString(),
            createTime = parcel.readString(),
            location = parcel.readString(),
            shotImageUrl = parcel.readString(),
            videoUrl = parcel.readString(),
            horizontalOrVertical = parcel.readString(),
            accessoryList = if(parcel.readInt() == 0) null else {
                // Accessories are written with AccList.writeToParcel and no class name, so they
                // are read straight through AccList.CREATOR; the two sides must keep using the
                // same style.
                val list = mutableListOf<AccList>()
                repeat(parcel.readInt()) { list.add(AccList.CREATOR.createFromParcel(parcel)) }
                list
            },
            shareInfo = if(parcel.readInt() == 0) null else ShareInfo.CREATOR.createFromParcel(parcel),
            attribution = parcel.readString(),
            coverUrl = parcel.readString(),
            avatar = parcel.readString(),
            nodeComponentId = parcel.readString(),
            mictopType = parcel.readString(),
            displayMode = parcel.readString(),
            jumpType = parcel.readString(),
            jumpId = parcel.readString(),
            jumpUrl = parcel.readString(),
            jumpContentType = parcel.readString(),
            shareDescription = parcel.readString(),
            shareImageUrl = parcel.readString(),
            shareTitle = parcel.readString(),
            shareUrl = parcel.readString(),
            isAdvertisement = parcel.readInt() != 0,
            advertisementType = parcel.readInt(),
            groupName = parcel.readString(),
            groupIsFans = parcel.readInt() != 0,
            groupId = parcel.readString(),
            groupImageUrl = parcel.readString(),
            groupRemark = parcel.readString(),
            isCollect = parcel.readInt(),
            collectCount = parcel.readString(),
            isComment = parcel.readInt(),
            isLike = if(parcel.readInt() == 0) null else parcel.readInt(),
            newsList = if(parcel.readInt() == 0) null else {
                val list = ArrayList<DataListModel>()
                // Nested items recurse through this same creator, and each one consumes its own
                // full block of fields from the shared parcel.
                repeat(parcel.readInt()) { list.add(CREATOR.createFromParcel(parcel)) }
                list
            },
            liveStream = parcel.readString(),
            layerImg = parcel.readString(),
            publishName = parcel.readString(),
            isChoose = parcel.readInt() != 0,
            showStatus = if(parcel.readInt() == 0) null else parcel.readInt(),
            canLike = if (parcel.readInt() == 0) null else parcel.readInt(),
            isPicWordLive = if(parcel.readInt() == 0) null else parcel.readInt(),
            checkStatus = parcel.readInt(),
            handleStatus = if(parcel.readInt() == 0) null else parcel.readInt(),
            handleTime = parcel.readString(),
            batchCode = parcel.readString(),
            isHot = if(parcel.readInt() == 0) null else parcel.readInt(),
            url = parcel.readString(),
            scrollAnimation = if(parcel.readInt() == 0) null else parcel.readInt(),
            contentList = if(parcel.readInt() == 0) null else {
                val list = ArrayList<DataListModel>()
                repeat(parcel.readInt()) { list.add(CREATOR.createFromParcel(parcel)) }
                list
            },
        )

        /**
         * The Parcelable contract requires newArray, which hands back an array of nulls for the
         * framework to fill.
         */
        override fun newArray(size: Int): Array<DataListModel?> = arrayOfNulls(size)
    }

    // A null isLike reads as not liked, and so does any value other than 1: for example, isLike =
    // 2 gives false. The setter only ever stores 1 or 0, so after any assignment isLike is no
    // longer null.
    var isLiked: Boolean
        get() = null != isLike && 1 == isLike
        set(value) {
            isLike = if (value) 1 else 0
        }

    // Only isCollect == 1 counts as collected; the setter writes 1 or 0.
    var isCollected: Boolean
        get() = 1 == isCollect
        set(value) {
            isCollect = if (value) 1 else 0
        }

    val isCommented: Boolean
        get() = 1 == isComment

    // An item counts as belonging to a media group whenever groupId is neither null nor empty.
    val isMediaGroupForHeadline: Boolean
        get() = !groupId.isNullOrEmpty()

    // Pinned items are marked by a negative topSort, so 0 and any positive value read as not
    // pinned.
    val isTop: Boolean
        get() = topSort < 0

    // A null or non-numeric mictopType falls back to 1. For example, "3" gives 3 and "abc" gives
    // 1.
    val headlinesType: Int get() = mictopType?.toIntOrNull() ?: 1

    // The image slots are fixed positions in images: index 0 for the small image, 1 for the big
    // one, and 2 to 4 for the multi-image slots. Any index past the end of the list, or a null
    // list, yields null.
    val minImageUrl: String? get() = images?.getOrNull(0)?.getUrl()

    val bigImageUrl: String? get() = images?.getOrNull(1)?.getUrl()

    val firstMultiImageUrl: String? get() = images?.getOrNull(2)?.getUrl()

    val secondMultiImageUrl: String? get() = images?.getOrNull(3)?.getUrl()

    val threeMultiImageUrl: String? get() = images?.getOrNull(4)?.getUrl()

    // Maps every image through url() and returns an empty list when images is null, so callers
    // never have to handle null here.
    val headlinesImages: List<String> get() = images?.map { it.url() } ?: emptyList()

    val accessoryUrls: List<String> get() = accessoryList?.map { it.url() } ?: emptyList()

    // Takes the first accessory URL, or null when there are no accessories.
    val singleImageUrl: String? get() = accessoryUrls.getOrNull(0)

    // Falls back to the localized unknown-text string resource when attribution is null.
    val attr: String get() = attribution ?: toText(R.string.str_unknown_text)

    // Liking is allowed unless canLike is explicitly 0; a null canLike also allows it.
    val isCanLike: Boolean
        get() = canLike == null || canLike != 0

    val isGraphic: Boolean
        get() = isPicWordLive == 1

    // Only "2" gives 2; "1", null and any other value give 1.
    val commonThumbDisplayMode: Int
        get() {
            var mode = 1
            when (displayMode) {
                "1" -> mode = 1
                "2" -> mode = 2
            }
            return mode
        }

    /**
     * horizontalOrVertical "2" maps to 1, anything else to 2.
     */
    val platformThumbDisplayMode: Int
        get() {
            var mode = 2
            when (horizontalOrVertical) {
                "1" -> mode = 2
                "2" -> mode = 1
            }
            return mode
        }

    // Reads the same slot as minImageUrl, the first entry of images.
    val topMessageIcon: String? get() = images?.getOrNull(0)?.getUrl()

    // The icon shows only when both the selected and the unselected lists have a non-empty URL in
    // their first entry; if either is missing, the icon is hidden.
    val isIconVisible: Boolean
        get() = !checkedImages?.getOrNull(0)?.getUrl().isNullOrEmpty()
                && !uncheckedImages?.getOrNull(0)?.getUrl().isNullOrEmpty()

    // Picks checkedImages when the item is selected and uncheckedImages otherwise, then takes the
    // first entry's URL. A null or empty list gives null.
    fun getImageUrl(isSelected: Boolean): String? {
        return (if (isSelected) {
            checkedImages
        } else {
            uncheckedImages
        })?.getOrNull(0)?.getUrl()
    }

    /**
     * 宽高的情况下，如果没有就返回-1
     */
    fun getImageWidth(isSelected: Boolean): Int {
        // The width is stored as a string and parsed here, so a non-numeric value also gives -1.
        // For example, "120" gives 120 and "120px" gives -1.
        return (if (isSelected) {
            checkedImages
        } else {
            uncheckedImages
        })?.getOrNull(0)?.getWidth()?.toIntOrNull() ?: -1
    }

    fun getImageHeight(isSelected: Boolean): Int {
        // Works the same way as getImageWidth but reads the height, returning -1 for a missing
        // entry or a non-numeric value.
        return (if (isSelected) {
            checkedImages
        } else {
            uncheckedImages
        })?.getOrNull(0)?.getHeight()?.toIntOrNull() ?: -1
    }

    /**
     * @return 1 with a video url, 2 or 3 for a single accessory by thumb display mode,
     * 5 for several accessories, 4 otherwise.
     */
    val platformItemType: Int
        get() {
            // A non-empty videoUrl wins over any accessories. Otherwise, a single accessory with
            // horizontalOrVertical "2" gives a thumb mode of 1 and so a result of 3, while a
            // single accessory with "1" or null gives 2. A null or empty accessoryList gives 4.
            if (videoUrl.isNullOrEmpty().not()) {
                return 1
            }

            val accessorySize: Int = accessoryList?.size ?: 0
            return if (accessorySize == 1 && 2 == platformThumbDisplayMode) {
                2
            } else if (accessorySize == 1 && 1 == platformThumbDisplayMode) {
                3
            } else if (accessorySize > 1) {
                5
            } else {
                4
            }
        }

    // Returns 0 because no file descriptors are written into the parcel.
    override fun describeContents(): Int = 0

    // Booleans are written as 1 or 0 ints, and createFromParcel turns any non-zero value back into
    // true. Every write here has a matching read at the same position in createFromParcel.
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeInt(if (lastItem) 1 else 0)
        dest.writeInt(if (firstItem) 1 else 0)

        dest.writeString(title)
        dest.writeString(author)
        dest.writeString(publishTime)
        dest.writeString(hotCount)
        dest.writeString(pageViewsCount)
        dest.writeString(styleType)
        dest.writeString(likesCount)
        dest.writeString(shareCount)
        dest.writeString(commentsCount)
        dest.writeInt(topSort)
        dest.writeString(videoDuration)

        // Writes the presence flag, then the size, then each element. writeParcelable also records
        // each element's class name, which readParcelable needs on the way back.
        if (images == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            dest.writeInt(images.size)
            images.forEach { dest.writeParcelable(it, flags) }
        }

        if (checkedImages == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            dest.writeInt(checkedImages.size)
            checkedImages.forEach { dest.writeParcelable(it, flags) }
        }

        if (uncheckedImages == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            dest.writeInt(uncheckedImages.size)
            uncheckedImages.forEach { dest.writeParcelable(it, flags) }
        }

        dest.writeString(liveStatus)
        dest.writeString(mediaUrl)
        dest.writeString(nodeComponentContentId)
        dest.writeString(content)
        dest.writeString(labelTitle)
        dest.writeString(label)
        dest.writeString(labelId)
        dest.writeString(userName)
        dest.writeString(userHeaderImage)
        dest.writeString(createTime)
        dest.writeString(location)
        dest.writeString(shotImageUrl)
        dest.writeString(videoUrl)
        dest.writeString(horizontalOrVertical)

        // Accessories go through AccList.writeToParcel directly, with no class name, to match the
        // AccList.CREATOR read.
        if (accessoryList == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            dest.writeInt(accessoryList.size)
            accessoryList.forEach { it.writeToParcel(dest, flags) }
        }

        // After the presence flag, shareInfo writes its own fields inline, and ShareInfo.CREATOR
        // reads them back in the same order.
        if (shareInfo == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            shareInfo.writeToParcel(dest, flags)
        }

        dest.writeString(attribution)
        dest.writeString(coverUrl)
        dest.writeString(avatar)
        dest.writeString(nodeComponentId)
        dest.writeString(mictopType)
        dest.writeString(displayMode)
        dest.writeString(jumpType)
        dest.writeString(jumpId)
        dest.writeString(jumpUrl)
        dest.writeString(jumpContentType)
        dest.writeString(shareDescription)
        dest.writeString(shareImageUrl)
        dest.writeString(shareTitle)
        dest.writeString(shareUrl)
        dest.writeInt(if (isAdvertisement) 1 else 0)
        dest.writeInt(advertisementType)
        dest.writeString(groupName)
        dest.writeInt(if (groupIsFans) 1 else 0)
        dest.writeString(groupId)
        dest.writeString(groupImageUrl)
        dest.writeString(groupRemark)
        dest.writeInt(isCollect)
        dest.writeString(collectCount)
        dest.writeInt(isComment)

        // isLike is a var property, so Kotlin cannot smart-cast it after the null check, and the
        // non-null assertion is needed. The val fields below smart-cast without one.
        if (isLike == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            dest.writeInt(isLike!!)
        }

        // Each nested item writes its complete field block recursively, so the parcel grows with
        // both the number of nested items and the depth of nesting.
        if (newsList == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            dest.writeInt(newsList.size)
            newsList.forEach { it.writeToParcel(dest, flags) }
        }

        dest.writeString(liveStream)
        dest.writeString(layerImg)
        dest.writeString(publishName)
        dest.writeInt(if (isChoose) 1 else 0)

        // Each nullable Int is written as flag 1 plus the value, or as a lone 0; the reader checks
        // the flag before it reads the value.
        if (showStatus == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            dest.writeInt(showStatus)
        }

        if (canLike == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            dest.writeInt(canLike)
        }

        if (isPicWordLive == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            dest.writeInt(isPicWordLive)
        }

        // checkStatus is non-null, so it is written without a presence flag.
        dest.writeInt(checkStatus)

        if (handleStatus == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            dest.writeInt(handleStatus)
        }

        dest.writeString(handleTime)
        dest.writeString(batchCode)

        if (isHot == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            dest.writeInt(isHot)
        }

        dest.writeString(url)

        if (scrollAnimation == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            dest.writeInt(scrollAnimation)
        }

        // contentList is the last block written and the last one read, and it uses the same
        // recursive pattern as newsList.
        if (contentList == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            dest.writeInt(contentList.size)
            contentList.forEach { it.writeToParcel(dest, flags) }
        }
    }
}
