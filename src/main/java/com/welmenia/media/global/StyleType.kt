/*
 * Defines the style codes used to choose how each kind of content block is rendered, with one
 * nested object per kind. The groups differ in value type. WaistSeal, HotVideo, Banner,
 * MarqueeUIType, MarqueeScrollType, ChannelChildType, KingKong and TopMessage hold Int codes,
 * while Vote, Social, Video, WaterfallFlow, List and Apply hold String codes. A comparison must
 * use the type of the group it targets, and equal codes in different groups mean different
 * layouts.
 */
package com.welmenia.media.global

/**
 * 样式类型,客户端根据该字段动态进行样式渲染
 */
object StyleType{


    /**
     * Four ascending Int levels, 1 to 4, with 4 being the card-style variant.
     */
    object WaistSeal{
        /**
         * 腰封：低端样式
         */
        const val LOW_STYLE = 1
        /**
         * 腰封：中端样式
         */
        const val MIDDLE_STYLE = 2
        /**
         * 腰封：高端样式
         */
        const val HIGH_STYLE = 3
        /**
         * 腰封：超高端样式(卡片式)
         */
        const val SUPER_HIGH_STYLE = 4
    }

    /**
     * String codes: "1" shows the two-character vote label and "2" the more-votes label.
     */
    object Vote{
        /**
         * 投票：“投票”二字样式
         */
        const val TWO = "1"
        /**
         * 投票：“更多投票”样式
         */
        const val MORE = "2"
    }

    /**
     * STAGGERED is "2" here, while WaterfallFlow.STAGGERED is "1" and Video.STAGGERED is "3".
     */
    object Social{
        /**
         * 社交分享：卡片式（水平滑动）
         */
        const val HORIZONTAL = "1"
        /**
         * 社交分享：卡片式（瀑布流）
         */
        const val STAGGERED = "2"
    }


    /**
     * GRID "1" here equals WaterfallFlow.STAGGERED rather than WaterfallFlow.GRID "2", so a video
     * column code must not be read through WaterfallFlow.
     */
    object Video{
        /**
         * 样式，视频栏目：单列九宫格样式
         */
        const val GRID = "1"
        /**
         * 样式，视频栏目：单列水平大图样式
         */
        const val HORIZONTAL = "2"
        /**
         * 样式，视频栏目：瀑布流样式
         */
        const val STAGGERED = "3"
    }

    object WaterfallFlow{
        /**
         * 样式：瀑布流
         */
        const val STAGGERED = "1"
        /**
         * 样式：九宫格
         */
        const val GRID = "2"
    }

    /**
     * Codes 1–2 and 5–6 are large images that differ in orientation and in whether the text sits
     * below or over the image. Codes 3 and 4 are small horizontal and small vertical images.
     */
    object HotVideo{
        /**
         * 热门视频：大图（竖图）文字在底部
         */
        const val BIG_IMAGE_VERTICAL_TEXT_BOTTOM = 1

        /**
         * 热门视频：大图（横图）文字在底部
         */
        const val BIG_IMAGE_HORIZONTAL_TEXT_BOTTOM = 2

        /**
         * 热门视频：小图（横图）
         */
        const val SMALL_IMAGE_HORIZONTAL = 3

        /**
         * 热门视频：小图（竖图）
         */
        const val SMALL_IMAGE_VERTICAL = 4

        /**
         * 热门视频：大图（竖图）文字在图片上
         */
        const val BIG_IMAGE_VERTICAL_TEXT_INSIDE = 5

        /**
         * 热门视频：大图（横图）文字在图片上
         */
        const val BIG_IMAGE_HORIZONTAL_TEXT_INSIDE = 6
    }


    /**
     * Int codes 1 to 4, where 1 is the ordinary slide style.
     */
    object Banner{
        /**
         *轮播样式：一般样式
         */
        const val DEFAULT = 1

        /**
         * 轮播样式：3D卡片样式
         */
        const val CARD = 2

        /**
         * 轮播样式：缩放式样式
         */
        const val ZOOM_OUT_SLIDE = 3

        /**
         * 轮播样式：3D样式
         */
        const val CUBE_OUT = 4
    }

    /**
     * 最新列表
     */
    object List{
        /**
         * 最新列表：左图右文
         */
        const val LEFT_IMAGE_RIGHT_TEXT = "1"

        /**
         * 最新列表：右图左文
         */
        const val RIGHT_IMAGE_LEFT_TEXT = "2"

        /**
         * 最新列表：下图上文
         */
        const val BOTTOM_IMAGE_TOP_TEXT = "3"
        /**
         * 最新列表：上图下文
         */
        const val TOP_IMAGE_BOTTOM_TEXT = "4"

        /**
         * 最新列表：三图三文
         */
        const val IMAGE = "5"
        /**
         * 文字近期列表
         */
        const val TEXT = "7"
        /**
         * 专题列表
         */
        const val TOPIC = "8"
        /**
         * 视频水平列表
         */
        const val VIDEO_HORIZONTAL = "9"
        /**
         * 头条样式
         */
        const val HEADLINES = "10"
        /**
         * 三个文字环绕一张图片的样式
         */
        const val TEXT_INSIDE_IMAGE = "11"

        /**
         * 上文下视频，视频居中，播放按钮居中,无播放次数显示
         */
        const val TOP_TEXT_BOTTOM_VIDEO = "12"

        /**
         * 上视频下文，视频居中，播放按钮居中，无播放次数显示
         */
        const val TOP_VIDEO_BOTTOM_TEXT = "13"

        /**
         * 报料--我的板块--历史记录列表
         */
        const val REPORT = "14"
        /**
         * 社交分享--我的板块--我的发布列表
         */
        const val SOCIAL = "15"
    }

    /**
     * 申请栏目样式
     */
    object Apply{
        /**
         * 申请栏目样式：混合样式
         */
        const val MIXED = "2"

        /**
         * 申请栏目样式：分类样式
         */
        const val CATEGORY = "1"
    }
    /**
     * 轮播顶部信息UI样式
     */
    object MarqueeUIType{
        /**
         * 轮播顶部信息UI样式：仅文本
         */
        const val TEXT_ONLY = 2

        /**
         * 轮播顶部信息UI样式：文本+图片
         */
        const val TEXT_WITH_IMAGE = 1

        /**
         * 轮播顶部信息UI样式：文本+水平图片
         */
        const val TEXT_WITH_H_IMAGE = 3
    }
    /**
     * 轮播顶部信息滚动样式
     */
    object MarqueeScrollType{

        /**
         * 轮播顶部信息仅文本滚动
         */
        const val TEXT_SCROLL = 1

        /**
         * 轮播顶部信息文本图片分开滚动
         */
        const val TEXT_IMAGE_SCROLL = 2
    }

    /**
     * 频道下的频道类型
     */
    object ChannelChildType{
        /**
         * 频道类型：电视
         */
        const val TV = 1

        /**
         * 频道类型：广播
         */
        const val RADIO = 2
    }

    /**
     * 金刚区列数
     */
    object KingKong {
         /**
          * Each value equals the number in its name, so the code doubles as the column count.
          * There is no entry for one column.
          */
         const val COLUMN_2 = 2
         const val COLUMN_3 = 3
         const val COLUMN_4 = 4
         const val COLUMN_5 = 5
    }

    /**
     * Uses the same numbering as MarqueeUIType: 1 for text with an icon or image, and 2 for text
     * only.
     */
    object TopMessage {
        const val ICON_TEXT = 1
        const val TEXT = 2
    }
}
