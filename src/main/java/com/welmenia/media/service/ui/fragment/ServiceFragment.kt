/*
 * Picks one of three layout variants from a configuration fetched when the fragment is first
 * lazily initialised, and hosts the chosen child fragment in the container view. The configuration
 * is requested first and then observed; each emission replaces the child.
 */
package com.welmenia.media.service.ui.fragment

import androidx.fragment.app.viewModels
import com.welmenia.media.base.BaseLazyFragment
import com.welmenia.media.extensions.replace
import com.welmenia.media.service.R
import com.welmenia.media.service.viewmodels.MainViewModel
import com.welmenia.media.style.utils.sobey.annotations.PageTypeWhitelist
import com.welmenia.media.style.utils.tracker.annotations.ColumnWhitelist

@PageTypeWhitelist
@ColumnWhitelist
class ServiceFragment : BaseLazyFragment(R.layout.service_main_fragment) {

    private val viewModel by viewModels<MainViewModel>()
    /**
     * Passed unchanged to whichever style fragment is created. It is a public var, so a value set
     * before lazyInit runs reaches the child.
     */
    var origin = 1

    override fun lazyInit() {
        viewModel.getServiceConfig()
        // Tied to the view lifecycle, so the observer is dropped when the view is destroyed. A
        // later configuration emission swaps in a new child through replace.
        viewModel.configLiveData.observe(viewLifecycleOwner) {
            // Style 2 and 3 select their own fragments. Any other value, such as 0 or 5, falls
            // back to Style1Fragment.
            val fragment = when (it.style) {
                2 -> Style2Fragment.create(origin)
                3 -> Style3Fragment.create(origin)
                else -> Style1Fragment.create(origin)
            }
            childFragmentManager.replace(fragment, R.id.container)
        }
    }
}
