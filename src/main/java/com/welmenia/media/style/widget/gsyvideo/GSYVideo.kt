package com.welmenia.media.style.widget.gsyvideo

import android.content.Context
import android.widget.ImageView
import com.welmenia.media.factory.imageloader.loadImage
import com.welmenia.media.persistence.MMKVAppSettings
import com.welmenia.media.persistence.MMKVTenantOwner
import com.welmenia.media.style.R
import com.shuyu.gsyvideoplayer.builder.GSYVideoOptionBuilder

/**
 * @des 播放器相关的操作
 */
object GSYVideo {

    /**
     * 判断是否允许后台自动播放
     *
     * @return 返回是否允许后台自动播放
     */
    fun isAutoBackgroundPlay(): Boolean {
        // Reads the stored app setting each time it is called, so a change to the setting applies
        // from the next check on.
        return MMKVAppSettings.isAutoBackgroundPlay
    }

    /**
     * 初始配置视频播放器
     *
     * @param context   上下文
     * @param imageUrl  封面图
     * @param mode      横竖屏模式
     * @param block     其他配置项
     * @return 返回配置信息
     */
    inline fun initEmptyVideoPlayerWithBuilder(context: Context, imageUrl: String?, mode: Int, block: GSYVideoOptionBuilder.() -> Unit): GSYVideoOptionBuilder {
        // Mode 2 crops the cover to fill its view; every other mode value keeps the image centred
        // at its own size.
        val thumbImage = ImageView(context).apply {
            scaleType = if (mode == 2) ImageView.ScaleType.CENTER_CROP else ImageView.ScaleType.CENTER
        }
        // Mode 2 uses the 4:3 placeholder and every other value the 3:4 one, used both while
        // loading and on error.
        val holderRes = if (mode == 2) R.mipmap.pic_placeholder_4_3 else R.mipmap.pic_placeholder_3_4
        thumbImage.loadImage(imageUrl, holderRes, holderRes)
        // The block runs last, so any setting it makes overrides the defaults set here.
        return GSYVideoOptionBuilder()
            .setThumbImageView(thumbImage) // 设置视频列表中封面图
            .setIsTouchWiget(false) // 设置是否可以滑动调整
            .setIsTouchWigetFull(false)
            .setRotateViewAuto(false) // 设置播放时是否自动旋转
            .setLockLand(false) // 设置播放时是否锁定转屏
            .setAutoFullWithSize(true) // 根据视频尺寸自动选择全屏方向
            .setShowFullAnimation(false) // 设置播放时是否显示全屏动画
            .setNeedShowWifiTip(false) // 设置播放时是否需要WIFI提醒
            .setNeedLockFull(false) // 设置全屏时是否显示锁定按钮
            .setCacheWithPlay(true) // 设置是否边播边缓存
            .setLooping(true) // 设置是否循环播放
            .setMapHeadData(mapOf("Referer" to MMKVTenantOwner.domain)) // 设置请求头 Referer
            .apply(block)
    }

    /**
     * 初始配置视频播放器
     *
     * @param block 其他配置项
     * @return 返回配置信息
     */
    inline fun initCommonsVideoPlayerWithBuilder(block: GSYVideoOptionBuilder.() -> Unit): GSYVideoOptionBuilder {
        // Unlike the other presets, this one lets touch gestures adjust playback in full screen
        // and does not loop.
        return GSYVideoOptionBuilder()
            .setIsTouchWiget(false) // 设置是否可以滑动调整窗口
            .setIsTouchWigetFull(true) // 设置全屏时是否可以滑动调整
            .setRotateViewAuto(false) // 设置播放时是否自动旋转
            .setLockLand(false) // 设置播放时是否锁定转屏
            .setLooping(false) // 设置是否循环播放
            .setAutoFullWithSize(true) // 根据视频尺寸自动选择全屏方向
            .setShowFullAnimation(false) // 设置播放时是否显示全屏动画
            .setNeedLockFull(true) // 设置全屏时是否显示锁定按钮
            .setCacheWithPlay(true) // 设置是否边播边缓存
            .setNeedShowWifiTip(true) // 设置播放时是否需要WIFI提醒
            .setMapHeadData(mapOf("Referer" to MMKVTenantOwner.domain)) // 设置请求头 Referer
            .apply(block)
    }

    /**
     * 初始配置视频播放器
     *
     * @param block 其他配置项
     * @return 返回配置信息
     */
    inline fun initM3U8VideoPlayerWithBuilder(block: GSYVideoOptionBuilder.() -> Unit): GSYVideoOptionBuilder {
        // This preset sends no Referer header and turns off caching during playback; the block can
        // still add either.
        return GSYVideoOptionBuilder()
            .setIsTouchWiget(false) // 设置是否可以滑动调整窗口
            .setIsTouchWigetFull(false) // 设置全屏时是否可以滑动调整
            .setRotateViewAuto(false) // 设置播放时是否自动旋转
            .setLockLand(false) // 设置播放时是否锁定转屏
            .setLooping(false) // 设置是否循环播放
            .setAutoFullWithSize(true) // 根据视频尺寸自动选择全屏方向
            .setShowFullAnimation(false) // 设置播放时是否显示全屏动画
            .setNeedLockFull(true) // 设置全屏时是否显示锁定按钮
            .setCacheWithPlay(false) // 设置是否边播边缓存
            .setNeedShowWifiTip(true) // 设置播放时是否需要WIFI提醒
            .apply(block)
    }

    /**
     * 初始配置视频播放器
     *
     * @param block 其他配置项
     * @return 返回配置信息
     */
    inline fun initTikTokVideoPlayerWithBuilder(block: GSYVideoOptionBuilder.() -> Unit): GSYVideoOptionBuilder {
        // Loops like the empty-player preset but leaves out the cover image and caching during
        // playback.
        return GSYVideoOptionBuilder()
            .setIsTouchWiget(false) // 设置是否可以滑动调整窗口
            .setIsTouchWigetFull(false) // 设置全屏时是否可以滑动调整
            .setRotateViewAuto(false) // 设置播放时是否自动旋转
            .setLockLand(false) // 设置播放时是否锁定转屏
            .setLooping(true) // 设置是否循环播放
            .setAutoFullWithSize(true) // 根据视频尺寸自动选择全屏方向
            .setShowFullAnimation(false) // 设置播放时是否显示全屏动画
            .setNeedLockFull(true) // 设置全屏时是否显示锁定按钮
            .setCacheWithPlay(false) // 设置是否边播边缓存
            .setNeedShowWifiTip(true) // 设置播放时是否需要WIFI提醒
            .setMapHeadData(mapOf("Referer" to MMKVTenantOwner.domain)) // 设置请求头 Referer
            .apply(block)
    }
}
