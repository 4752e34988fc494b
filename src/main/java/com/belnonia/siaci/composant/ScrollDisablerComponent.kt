/*
 * On every touch event, finds the first ScrollView in the window's view tree and asks it not to
 * intercept touches. Gestures inside this layout then reach its children instead of scrolling that
 * ScrollView. The search starts from the root each time and nothing is cached.
 */
package com.belnonia.siaci.composant

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ScrollView

class ScrollDisablerComponent @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    /**
     * Depth-first, in child order; returns the first ScrollView or subclass found, or null when
     * there is none.
     */
    private fun findScrollParent(viewGroup: ViewGroup): ViewGroup? {
        var parent: ViewGroup? = null
        var i = 0
        while ((parent == null) and (i < viewGroup.childCount)) {
            val child = viewGroup.getChildAt(i)

            if (child is ScrollView) {
                parent = child
            } else if (child is ViewGroup) {
                parent = findScrollParent(child)
            }
            i++
        }

        return parent
    }

    override fun dispatchTouchEvent(event: MotionEvent): Boolean {
        // The cast throws if the root view is not a ViewGroup.
        val rootView = rootView as ViewGroup
        val parent = findScrollParent(rootView)
        // Repeated on each event because a ViewGroup clears this request when a new gesture
        // begins. The request also passes up to the ScrollView's own parents.
        parent?.requestDisallowInterceptTouchEvent(true)
        return super.dispatchTouchEvent(event)
    }

}
