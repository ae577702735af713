/*
 * Bottom popup with two tabs, playlist and play record, shown in a ViewPager2 whose swiping is
 * disabled. Pages therefore change only through the tab layout. Choosing the record tab while
 * logged out calls withLogin and returns to the playlist tab. The delete button is visible only on
 * the playlist tab and asks for confirmation before clearPlaylistAction runs.
 */
package com.welmenia.media.music.ui.dialog

import android.view.View
import androidx.fragment.app.FragmentActivity
import androidx.viewpager2.adapter.FragmentStateAdapter
import com.lxj.xpopup.core.BottomPopupView
import com.welmenia.media.base.BaseLazyFragment
import com.welmenia.media.callback.SampleOnTabSelectListener
import com.welmenia.media.extensions.throttleClick
import com.welmenia.media.extensions.toText
import com.welmenia.media.music.R
import com.welmenia.media.music.databinding.MusicPlaylistDialogBinding
import com.welmenia.media.music.ui.fragment.PlayRecordFragment
import com.welmenia.media.music.ui.fragment.PlaylistFragment
import com.welmenia.media.style.ui.dialog.DialogManager
import com.welmenia.media.style.ui.popup.withLogin
import com.welmenia.media.theme.SkinTheme
import com.welmenia.media.utils.UserSaved

/**
 * 播放列表弹窗
 */
class PlaylistDialog(private val activity: FragmentActivity) : BottomPopupView(activity) {

    /**
     * The array size sets the page count, and its order must match the position mapping in
     * createFragment.
     */
    private val tabs = arrayOf(R.string.music_playlist.toText(), R.string.music_playrecord.toText())

    override fun getImplLayoutId(): Int = R.layout.music_playlist_dialog

    override fun onCreate() {
        super.onCreate()
        val binding = MusicPlaylistDialogBinding.bind(popupImplView)
        binding.ivClose.throttleClick {
            dismiss()
        }
        binding.viewPager.apply {
            adapter = object : FragmentStateAdapter(activity) {
                override fun getItemCount(): Int = tabs.size

                override fun createFragment(position: Int): BaseLazyFragment {
                    // Position 1 is the play record page; any other position is the playlist page.
                    return if (position == 1) PlayRecordFragment() else PlaylistFragment()
                }
            }
        }
        // With swiping off, every page change passes through onTabSelect and its login check.
        binding.viewPager.isUserInputEnabled = false
        binding.tabLayout.setViewPager(binding.viewPager, tabs)
        binding.tabLayout.apply {
            setIndicatorColor(SkinTheme.colorPrimary())
            setTextSelectColor(SkinTheme.colorPrimary())
            setOnTabSelectListener(object : SampleOnTabSelectListener() {
                override fun onTabSelect(position: Int) {
                    if (position == 1) {
                        if (!UserSaved.isLogin()) {
                            activity.withLogin()
                            // Switches back to tab 0 so a logged-out user never stays on the
                            // record page.
                            setCurrentTab(0, true)
                        } else {
                            binding.ivDelete.visibility = View.GONE
                        }
                    } else {
                        // Tab 0 shows the delete button again after the record tab hid it.
                        binding.ivDelete.visibility = View.VISIBLE
                    }
                }
            })
        }
        // The clear runs only from the dialog's OK action.
        binding.ivDelete.throttleClick {
            DialogManager.showMessageDialog(
                activity,
                msg = R.string.music_playlist_clear_tip.toText(),
                okAction = { clearPlaylistAction() },
            )
        }
    }
}
