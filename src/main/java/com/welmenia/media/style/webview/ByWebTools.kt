/*
 * Decides what a WebView does with a navigation to a URL that is not a web page. A caller first
 * asks handleSafetyThirdApp. For phone, mail and SMS links and for two payment schemes, it shows a
 * confirm dialog before launching a VIEW intent. For the router scheme, it hands the parsed link
 * to CommonProfileFragmentOfficer on the UI thread. It shows a toast when the payment app is
 * missing, and returns false only for schemes it does not know. Those URLs go to
 * handleUnSafetyThirdApp, which silently drops a fixed list of schemes and tries to launch every
 * other one.
 */
package com.welmenia.media.style.webview

import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.text.TextUtils
import android.widget.Toast
import com.welmenia.media.extensions.runOnUIThread
import com.welmenia.media.extensions.toText
import com.welmenia.media.style.R
import com.welmenia.media.style.ui.dialog.DialogManager
import com.welmenia.media.style.utils.UrlParser

/**
 * @describe: WebView Tools
 */
object ByWebTools {

    /**
     * 应用程序是否存在
     */
    private fun hasPackage(context: Context, packageName: String): Boolean {
        // getPackageInfo throws NameNotFoundException when the package is absent, so the flag
        // becomes true only if the lookup returns normally. An empty name skips the lookup and
        // yields false.
        var hasInstalled = false
        if (!TextUtils.isEmpty(packageName)) {
            try {
                val packageManager: PackageManager = context.packageManager
                packageManager.getPackageInfo(packageName, PackageManager.GET_GIDS)
                hasInstalled = true
            } catch (_: PackageManager.NameNotFoundException) {
            }
        }
        return hasInstalled
    }


    /**
     * 处理安全第三方应用拦截（找到跳转的包名 然后一级弹窗是否开启三方应用）
     *
     * @return 需拦截返回true
     */
    fun handleSafetyThirdApp(context: Context, backUrl: String): Boolean {
        // The non-short-circuit or tests every prefix. These four schemes must start the URL,
        // while the payment schemes below may appear anywhere in the string.
        if (backUrl.startsWith("tel:") or backUrl.startsWith(
                "mailto:"
            ) or backUrl.startsWith("smsto:") or backUrl.startsWith("sms:")
        ) {
            DialogManager.showMessageDialog(context, R.string.str_request_query_package.toText(), onConfirm = {
                startActivity(
                    context,
                    backUrl
                )
            })
        } else if (backUrl.startsWith("sctvrouter")) {
            val parser = UrlParser(backUrl)
                runOnUIThread{
                    // The router callback is always posted through runOnUIThread, whatever thread
                    // this runs on, and no dialog is shown for this scheme.
                    CommonProfileFragmentOfficer.callBack(parser)
                }
        } else if (backUrl.contains("alipays") or backUrl.contains("alipayqr") or backUrl.contains("alipay://alipayclient")) {
            // The payment branches offer the launch only when the hard-coded package is installed.
            // Otherwise the user gets a toast, and the URL still counts as handled.
            if (hasPackage(context, "com.eg.android.AlipayGphone")) {
                DialogManager.showMessageDialog(context, R.string.str_request_query_package.toText(), onConfirm = {
                    startActivity(
                        context,
                        backUrl
                    )
                })
            } else {
                withoutPackageToast(context)
            }
        } else if (backUrl.contains("weixin://wap/pay")) {
            if (hasPackage(context, "com.tencent.mm")) {
                DialogManager.showMessageDialog(context, R.string.str_request_query_package.toText(), onConfirm = {
                    startActivity(
                        context,
                        backUrl
                    )
                })
            } else {
                withoutPackageToast(context)
            }
        } else {
            // Returning false lets the caller fall through to handleUnSafetyThirdApp.
            return false
        }
        return true
    }

    /**
     * 不安全第三方应用拦截（列表中的协议直接拦截，其余尝试跳转）
     *
     * @return 始终返回true
     */
    fun handleUnSafetyThirdApp(context: Context, backUrl: String): Boolean {
        // Listed schemes match anywhere in the URL and are swallowed with no dialog or toast. For
        // example, a URL containing "zhihu:" does nothing, while an unlisted scheme reaches
        // startActivity.
        if (backUrl.contains("tbopen:") or backUrl.contains("openapp.jdmobile:") or backUrl.contains(
                "jdmobile:"
            ) or backUrl.contains("zhihu:") or backUrl.contains("vipshop:") or backUrl.contains(
                "youku:"
            ) or backUrl.contains("uclink:") or backUrl.contains("ucbrowser:") or backUrl.contains(
                "newsapp:"
            )
                or backUrl.contains("sinaweibo:") or backUrl.contains("snssdk143:") or backUrl.contains(
                "suning:"
            )
                or backUrl.contains("pinduoduo:") or backUrl.contains("qtt:") or backUrl.contains(
                    "baiduboxapp:"
                )
                or backUrl.contains("baiduhaokan:")
        ) {

        } else {
            startActivity(context, backUrl)
        }
        return true
    }

    /**
     * 跳转第三方APP
     */
    private fun startActivity(context: Context, url: String) {
        try {
            val intent = Intent(Intent.ACTION_VIEW, Uri.parse(url))
            // NEW_TASK lets the launch work from a context that is not an Activity, and SINGLE_TOP
            // reuses a matching activity already on top.
            intent.flags =
                Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_SINGLE_TOP
            context.startActivity(intent)
        } catch (e: Exception) {
            // Any exception from building or starting the intent, such as no app resolving the
            // URI, is caught here, so a bad link only prints a stack trace.
            e.printStackTrace()
        }
    }

    /**
     * 无三方应用提示
     */
    private fun withoutPackageToast(context: Context) {
        Toast.makeText(
            context,
            "未安装的APP或不支持打开的链接",
            Toast.LENGTH_SHORT
        ).show()
    }


}
