/*
 * Sends like/unlike and vote requests for one piece of content through a lazily obtained default
 * view model, running each call in a network scope tied to a View or LifecycleOwner. The
 * constructor fixes the content id, source name and type, and both methods pass them along with
 * per-call arguments. Results reach the caller only through the action callback. Both methods do
 * nothing when contentId is null.
 */
package com.welmenia.media.style.widget.superLike

import android.content.Context
import android.view.View
import androidx.lifecycle.LifecycleOwner
import com.drake.net.utils.scopeNetLife
import com.welmenia.media.style.api.DefaultViewModelInterface
import com.welmenia.media.style.api.getDefaultViewModel
import com.welmenia.media.style.model.LikeStatusModel

/**
 *
 * Description:点赞辅助类
 */
class LikeUpdateHelper(private val context: Context?, private val contentId: String?, private val sourceName: String?, private val contentType: Int) {
    /**
     * Obtained on the first commit or commitVote call, not when the helper is constructed.
     */
    private val viewModel: DefaultViewModelInterface by lazy {
        getDefaultViewModel()
    }

    /**
     * 上传点赞数据
     *
     * @param likeCount     点赞数量
     * @param isLike        是否点赞：true点赞，false取消点赞
     * @param isRepeat      是否支持重复点赞/取消赞
     * @param virtualLike   上传虚拟点赞数量
     * @param action        (Boolean)->Unit回调参数(是否成功)
     * @param view    调用网络请求的View
     */
    fun commit(
            virtualLike: Int? = null,
            likeCount: Int,
            isLike: Boolean? = false,
            isRepeat: Boolean? = true,
            view: View? = null,
            action: (Boolean) -> Unit = {}
    ) {
        // With a null contentId or a null view no request starts and action is never invoked.
        if (contentId != null && view != null)
            view.scopeNetLife {
                // The success callback forwards isSuccess and drops the returned LikeStatusModel,
                // and the other two callbacks report false. The trailing catch block is empty, so
                // a failure thrown inside the scope produces no callback from this method.
                viewModel.updateLike(contentId,
                        sourceName ?: "",
                        contentType,
                        isLike ?: false,
                        isRepeat,
                        virtualLike,
                        { isSuccess: Boolean, _: LikeStatusModel -> action(isSuccess) },
                        { action(false) },
                        { action(false) }
                )
            }?.catch { }
    }

    /**
     * 提交投票
     *
     * @param nodeComponentId 节点Component
     * @param likeCount 点赞数量
     * @param owner 生命周期管理
     * @param action (Boolean)->Unit 执行完成后返回的动作
     */
    fun commitVote(
            nodeComponentId: String,
            likeCount: Int,
            owner: LifecycleOwner,
            position:Int,
            action: (Boolean) -> Unit = {}
    ) {
        // The caller's action goes straight to the view model, which decides when and with what
        // result it runs.
        if (contentId != null)
            owner.scopeNetLife {
                viewModel.commitVote(contentId, nodeComponentId, position, action)
            }
    }
}
