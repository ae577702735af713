/*
 * Downloads the document at mJumpUrl into the private documents directory the first time the
 * fragment is lazily initialised. A progress view stays visible until the download completes or
 * fails. A non-empty mJumpId also opens the column pop-up ad.
 */
package com.welmenia.media.webview.ui.fragment

import android.view.View
import androidx.lifecycle.lifecycleScope
import com.welmenia.media.base.BaseLazyFragment
import com.welmenia.media.extensions.setSystemPadding
import com.welmenia.media.extensions.toast
import com.welmenia.media.style.ui.dialog.ColumnAdDialog
import com.welmenia.media.utils.download.dir.PrivateDocumentsFileDir
import com.welmenia.media.utils.download.download
import com.welmenia.media.webview.R
import com.welmenia.media.webview.databinding.WebviewFragmentDocBinding

class DocFragment : BaseLazyFragment(R.layout.webview_fragment_doc) {

    private val binding: WebviewFragmentDocBinding by viewBinding()
    @JvmField
    var mJumpUrl: String? = null // 链接
    @JvmField
    var mJumpId: String? = null // 栏目id >>栏目弹窗广告
    @JvmField
    var isBottomNavigation: Boolean = false

    override fun init() {
        // The system padding is added only when the fragment sits in the main screen with bottom
        // navigation.
        if (isBottomNavigation) { // 有底部导航栏 (主界面)
            // 设置系统边距
            binding.root.setSystemPadding()
        }
    }

    override fun lazyInit() {
        mJumpId?.let { if (it.isNotEmpty()) ColumnAdDialog.show(this, it) } // 弹窗广告逻辑
        // A null or empty URL skips the download and only shows the failure toast.
        if (!mJumpUrl.isNullOrEmpty()) { // 浏览器打开文件
            binding.progress.visibility = View.VISIBLE
            // 下载在lifecycleScope中进行 (当Fragment被销毁时, 协程自动取消)
            lifecycleScope.download(mJumpUrl ?: "", PrivateDocumentsFileDir) {
                onComplete {
                    binding.progress.visibility = View.GONE
                }
                // Both outcomes hide the progress view, but only a failure tells the user.
                onError {
                    binding.progress.visibility = View.GONE
                    toast(R.string.txt_load_file_failed)
                }
            }
        } else toast(R.string.txt_load_file_failed)
    }
}
