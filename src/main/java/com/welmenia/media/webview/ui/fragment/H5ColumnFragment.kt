/*
 * Web column page that, on first lazy initialisation, shows the column pop-up ad, loads mUrl and
 * sets up a share button. The button is shown only when snapshotEnable is true. It opens a bottom
 * sheet with two choices: a poster made from a WebView screenshot and a QR code of the URL, or a
 * plain link share.
 */
package com.welmenia.media.webview.ui.fragment

import android.graphics.Bitmap
import android.view.View
import androidx.core.graphics.drawable.toBitmap
import androidx.core.view.drawToBitmap
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import com.blankj.utilcode.util.AppUtils
import com.king.zxing.util.CodeUtils
import com.welmenia.media.extensions.dp2px
import com.welmenia.media.extensions.setSystemPadding
import com.welmenia.media.extensions.throttleClick
import com.welmenia.media.extensions.toDrawable
import com.welmenia.media.extensions.toText
import com.welmenia.media.jsbridge.webkit.DWebView
import com.welmenia.media.style.extensions.imageTintListCompat
import com.welmenia.media.style.share.ShareModel
import com.welmenia.media.style.share.shareLink
import com.welmenia.media.style.share.shareNewspapers
import com.welmenia.media.style.ui.dialog.ColumnAdDialog
import com.welmenia.media.style.ui.dialog.DialogManager
import com.welmenia.media.style.utils.sobey.annotations.PageTypeWhitelist
import com.welmenia.media.style.utils.tracker.annotations.ColumnWhitelist
import com.welmenia.media.style.webview.BaseWebFragment
import com.welmenia.media.webview.R
import com.welmenia.media.webview.databinding.WebviewFragmentColumnBinding
import com.welmenia.media.webview.viewmodels.H5ColumnViewModel
import com.welmenia.media.widget.WebProgress
import kotlinx.coroutines.launch

@PageTypeWhitelist
@ColumnWhitelist
class H5ColumnFragment : BaseWebFragment(R.layout.webview_fragment_column) {

    private val binding: WebviewFragmentColumnBinding by viewBinding()
    override fun getWebView(): DWebView = binding.webView
    /**
     * No progress bar is supplied, so this page loads without one.
     */
    override fun getProgressBar(): WebProgress? = null
    private val viewModel: H5ColumnViewModel by viewModels()

    @JvmField
    var mUrl: String? = null // 链接
    @JvmField
    var mJumpTitle: String? = null // 标题
    @JvmField
    var mJumpId: String? = null // 栏目id >>栏目弹窗广告
    @JvmField
    var snapshotEnable: Boolean = false // 分享海报

    @JvmField
    var isBottomNavigation: Boolean = false

    override fun init() {
        super.init()
        if (isBottomNavigation) { // 有底部导航栏 (主界面)
            // 设置系统边距
            binding.root.setSystemPadding()
        }
    }

    override fun lazyInit() {
        super.lazyInit()
        mJumpId?.let { if (it.isNotEmpty()) ColumnAdDialog.show(this, it) } // 弹窗广告逻辑
        // A null mUrl leaves the WebView empty, but the share button is still set up.
        mUrl?.let { loadUrl(it) } // 加载网页
        // 分享海报
        share()
    }

    private fun share() {
        binding.ivShareBg.imageTintListCompat()
        // When the button is hidden, its click handler is still attached but cannot be reached.
        binding.btnShare.visibility = if (snapshotEnable) View.VISIBLE else View.GONE
        binding.btnShare.throttleClick {
            DialogManager.showBottomDialog(
                activity = requireActivity(),
                items = arrayOf(
                    toText(R.string.str_share_poster), toText(R.string.str_share_link)
                ) // items
            ) { position, _ -> // callback
                when (position) {
                    // Positions follow the order of the items array: 0 is the poster and 1 is the
                    // link, so reordering the items must keep these branches in step.
                    0 -> {// 分享海报
                        // This runs on the main thread and is cancelled with the fragment's
                        // lifecycle. The screenshot needs the WebView to be laid out. A null mUrl
                        // is encoded as an empty string.
                        lifecycleScope.launch { snapshot(mUrl ?: "") }
                    }
                    1 -> { // 分享链接
                        shareLink(
                            requireContext(), ShareModel(mUrl, mJumpTitle, null, null)
                        )
                    }
                } // when
            } // callback
        } // throttleClick
    }

    /**
     * 分享海报
     */
    private fun snapshot(url: String) {
        // 截图
        val snapshot: Bitmap = getWebView().drawToBitmap(Bitmap.Config.RGB_565)
        // logo
        val logo = toDrawable(R.drawable.ic_logo_launcher) ?: AppUtils.getAppIcon()
        // The launcher drawable is used first, with the app icon as the fallback; the bitmap goes
        // in the centre of the QR code.
        val logoBitmap = logo?.toBitmap()
        // qr code (中间加logo)
        val qrBitmap = CodeUtils.createQRCode(url, dp2px(80F).toInt(), logoBitmap, 0.25F)
        // If QR creation returns null, nothing is shared and the user sees no message.
        qrBitmap?.let { // 分享
            shareNewspapers(
                activity = requireActivity(),
                snapBitmap = snapshot,
                qrBitmap = it)
        }
    }
}
