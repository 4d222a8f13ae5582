/*
 * Dialog base that inflates the subclass's layout through DataBindingUtil and returns the
 * binding's root as the dialog content.
 */
package app.base

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.databinding.DataBindingUtil
import androidx.databinding.ViewDataBinding
import androidx.fragment.app.DialogFragment

/**
 * A dialog whose content is the binding of getLayoutId(), made in onCreateView. The binding
 * observes its LiveData with the view's lifecycle.
 */
abstract class BaseBindingDialogFragment<VDB : ViewDataBinding> : DialogFragment() {
    /**
     * Set in onCreateView; reading it before that throws UninitializedPropertyAccessException.
     */
    lateinit var binding: VDB

    abstract fun getLayoutId(): Int

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = DataBindingUtil.inflate(inflater, getLayoutId(), container, false)
        // Because observation is tied to the view's lifecycle, it stops when the dialog's view is
        // destroyed, even if the fragment itself lives on.
        binding.lifecycleOwner = viewLifecycleOwner
        return binding.root
    }
}
