/*
 * Holds one live-feed entry and derives its list view type from the video URL and picture count,
 * so a video outranks any pictures.
 */
package com.welmenia.media.news.model

data class InLiveDataModel(
    val id: String,
    val text: String?,
    val releaseTime: String?,
    val pictures: List<String>,
    val userName: String?,
    val userHeaderImage: String?,
    val createUser: String?,
    val videoUrl: String?,
    val shotImageUrl: String?,
    val displayMode: Int?
) {
    // 1: text only, 2: video, 3: several pictures, 4: one picture
    fun getItemViewType(): Int {
        return if (this.videoUrl.isNullOrEmpty()) {
            // For example, a null or empty video URL with three pictures gives 3, with one gives 4
            // and with none gives 1.
            if (pictures.size > 1) 3
            else if (pictures.size == 1) 4
            else 1
        } else {
            2
        }
    }
}
