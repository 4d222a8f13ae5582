/*
 * Minimal ViewDataBinding that tracks one dirty flag under the binding's own lock and leaves all
 * writing of views to the subclass's bind().
 */
package app.base

import android.view.View
import androidx.databinding.DataBindingComponent
import androidx.databinding.ViewDataBinding

/**
 * What the data-binding compiler would generate for each binding, reduced to one dirty flag (the
 * compiler needs Gradle, so the bindings are written by hand). Setting a variable or a change of an
 * observed LiveData marks the binding dirty; the runtime then calls executeBindings, which calls
 * bind(). localFieldCount is the number of LiveData slots bind() registers.
 */
abstract class SimpleDataBinding(component: DataBindingComponent?, root: View, localFieldCount: Int) :
    ViewDataBinding(component, root, localFieldCount) {
    private var dirty = true

    init {
        // DataBindingUtil.getBinding(root) finds the binding by this tag.
        setRootTag(root)
        // The rebind is posted rather than run here, so bind() first runs after the subclass has
        // found its views.
        requestRebind()
    }

    /** Reads the variables, registers the observed LiveData and writes the views. */
    protected abstract fun bind()

    final override fun executeBindings() {
        // The flag is cleared before bind(), so a change that arrives during bind() marks the
        // binding dirty again.
        synchronized(this) { dirty = false }
        bind()
    }

    override fun invalidateAll() {
        synchronized(this) { dirty = true }
        requestRebind()
    }

    override fun hasPendingBindings(): Boolean = synchronized(this) { dirty }

    /**
     * Returning true makes the runtime request a rebind for any change in any registered slot.
     */
    override fun onFieldChange(localFieldId: Int, `object`: Any?, fieldId: Int): Boolean {
        synchronized(this) { dirty = true }
        return true
    }

    /**
     * No variable is set by id; subclasses expose typed properties instead, so this always reports
     * false.
     */
    override fun setVariable(variableId: Int, value: Any?): Boolean = false
}
