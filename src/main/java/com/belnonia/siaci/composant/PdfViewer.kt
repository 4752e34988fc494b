/*
 * Shows a PDF as a vertical column of page bitmaps inside a vertical ScrollView wrapping a
 * HorizontalScrollView, with pinch and double-tap zoom. loadPdf stores the bytes in a file,
 * renders every page once at display width, and adds one PageView per page to the container.
 * Zooming never re-renders: zoomAt resizes each PageView's layout to base size times scale,
 * computes a scroll target that keeps the touched point fixed, and requests layout. A draw
 * listener then applies that target while a double tap or pinch is active. The stored file is
 * removed when the view detaches.
 */
package com.belnonia.siaci.composant

import android.content.Context
import android.graphics.Bitmap
import android.graphics.pdf.PdfRenderer
import android.os.ParcelFileDescriptor
import android.util.AttributeSet
import android.view.GestureDetector
import android.view.MotionEvent
import android.view.ScaleGestureDetector
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.widget.FrameLayout
import android.widget.HorizontalScrollView
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ScrollView
import androidx.core.view.GestureDetectorCompat
import com.belnonia.siaci.util.dpToPx
import com.belnonia.siaci.util.getPdfFileDescriptor
import com.belnonia.siaci.util.removePdfFile
import com.belnonia.siaci.util.savePdfFile
import kotlin.math.max
import kotlin.math.min

class PdfViewer @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0, defStyleRes: Int = 0) : FrameLayout(context, attrs, defStyleAttr, defStyleRes) {
    companion object {
        /**
         * Used as the container padding, the gap below each page and the page elevation, and
         * subtracted twice from each bitmap dimension.
         */
        val padding: Int = dpToPx(7.5f)
        val paddingFloat: Float = padding.toFloat()
    }

    /**
     * Absolute zoom factor, where 1 is the size pages were rendered at; pinch zoom clamps it to
     * 1..2.
     */
    var scale: Float = 1f
    /**
     * Scroll offsets computed by adjustScroll and applied by the draw listener after the zoomed
     * layout is drawn.
     */
    private var scrollTargetX: Int = 0
    private var scrollTargetY: Int = 0
    /**
     * True from onScaleBegin until onScaleEnd, so every draw during a pinch reapplies the latest
     * scroll target.
     */
    private var scaling: Boolean = false
    /**
     * Set by a double tap and cleared by the first draw that applies the scroll target.
     */
    private var doubleTapPending: Boolean = false

    private val verticalScroll: ScrollView = ScrollView(context)
    private val horizontalScroll: HorizontalScrollView = HorizontalScrollView(context)
    val container: LinearLayout = LinearLayout(context)

    private val gestureDetector: GestureDetectorCompat = GestureDetectorCompat(context, object : GestureDetector.SimpleOnGestureListener() {
        // Returning false leaves the down event unconsumed by the detector; the scroll views still
        // receive it through super.dispatchTouchEvent.
        override fun onDown(ev: MotionEvent): Boolean {
            if (!doubleTapPending) {
                val point = Point(horizontalScroll.scrollX.toFloat(), verticalScroll.scrollY.toFloat())
            }
            return false
        }

        // Steps the zoom 1 → 1.5 → 2 → 1; a scale off the 0.5 grid, left by a pinch, resets to 1.
        // For example, 1.3 % 0.5 = 0.3 gives 1, while 1.5 gives 2.
        override fun onDoubleTap(event: MotionEvent): Boolean {
            doubleTapPending = true

            val positions = IntArray(2) { 0 }
            // Gives this view's top-left corner on screen, so the raw tap position can be made
            // view-relative.
            getLocationOnScreen(positions)

            val adjustedX = event.rawX - positions[0].toFloat() + padding.toFloat()
            val adjustedY = event.rawY - positions[1].toFloat() + padding.toFloat()

            val point = Point(adjustedX, adjustedY)

            if (scale % 0.5f > 0) {
                zoomAt(1f, point)
            } else if (scale < 2f) {
                zoomAt(scale + 0.5f, point)
            } else {
                zoomAt(1f, point)
            }
            return true
        }
    })

    private val scaleDetector: ScaleGestureDetector = ScaleGestureDetector(context, object : ScaleGestureDetector.SimpleOnScaleGestureListener() {
        private lateinit var pinchBeginPoint: Point

        // Returning true lets the detector go on to call onScale for this gesture.
        override fun onScaleBegin(detector: ScaleGestureDetector): Boolean {
            scaling = true
            val focusX = detector.focusX + padding.toFloat()
            val focusY = detector.focusY + padding.toFloat()
            pinchBeginPoint = Point(focusX, focusY)
            return true
        }

        override fun onScale(detector: ScaleGestureDetector): Boolean {
            // The factor's change is added rather than multiplied: a factor of 1.1 at scale 1.5
            // gives 1.6, and 0.8 at scale 1.1 gives 0.9, which is clamped to 1.
            var newScale = scale + (detector.scaleFactor - 1f)
            newScale = min(max(newScale, 1f), 2f)

            // Mirrors the current focus around the pinch start point (2 × start − focus), so start
            // 300 with focus 280 anchors the zoom at 320.
            val newX = pinchBeginPoint.x + (pinchBeginPoint.x - detector.focusX)
            val newY = pinchBeginPoint.y + (pinchBeginPoint.y - detector.focusY)

            zoomAt(newScale, Point(newX, newY))
            return true
        }

        override fun onScaleEnd(detector: ScaleGestureDetector) {
            scaling = false
        }
    })

    override fun dispatchTouchEvent(ev: MotionEvent): Boolean {
        // The non-short-circuit or makes both detectors see every event. Passing the event on to
        // super afterwards keeps normal scrolling working alongside the gestures.
        val result1 = scaleDetector.onTouchEvent(ev) or gestureDetector.onTouchEvent(ev)
        val result2 = super.dispatchTouchEvent(ev)
        return result1 || result2
    }

    init {
        horizontalScroll.layoutParams = LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        container.layoutParams = LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        container.orientation = LinearLayout.VERTICAL
        // No bottom padding, because each page's bottom margin already leaves the trailing gap.
        container.setPadding(padding, padding, padding, 0)
        // Unclipped children let the pages' elevation shadows draw into the padding.
        container.clipChildren = false
        container.clipToPadding = false

        // Vertical scroll holds horizontal scroll, which holds the page column, so the zoomed
        // content scrolls on both axes.
        horizontalScroll.addView(container)
        verticalScroll.addView(horizontalScroll)

        addView(verticalScroll)

        // Once the zoomed layout is drawn, move to the scroll target computed by the last zoom
        container.viewTreeObserver.addOnDrawListener(object : ViewTreeObserver.OnDrawListener {
            override fun onDraw() {
                // Limited to zoom moments so ordinary redraws never reset the scroll position.
                if (doubleTapPending or scaling) {
                    scrollTo(scrollTargetX, scrollTargetY)
                    doubleTapPending = false
                }
            }
        })
    }

    /**
     * Deletes the file that loadPdf wrote.
     */
    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        context.removePdfFile()
    }

    // Vertical offset goes to the outer scroll view, horizontal offset to the inner one
    override fun scrollTo(x: Int, y: Int) {
        verticalScroll.scrollTo(verticalScroll.scrollX, y)
        horizontalScroll.scrollTo(x, horizontalScroll.scrollY)
    }

    /**
     * Pages are appended to the container; existing page views are kept.
     */
    fun loadPdf(pdfData: ByteArray) {
        context.savePdfFile(pdfData)
        val fileDescriptor = context.getPdfFileDescriptor()
        renderPages(fileDescriptor)
    }

    private fun renderPages(fileDescriptor: ParcelFileDescriptor) {
        val pdfRenderer = PdfRenderer(fileDescriptor)
        val pageCount = pdfRenderer.pageCount

        for (pageIndex in 0 until pageCount) {
            val page = pdfRenderer.openPage(pageIndex)
            // Display width divided by page width, e.g. 1080 / 612 ≈ 1.76, so each page is
            // rendered to fill the screen width.
            val initialScale = computeFitScale(page.width)

            val pageBitmap = Bitmap.createBitmap(
                scaledSize(page.width, initialScale),
                scaledSize(page.height, initialScale),
                Bitmap.Config.ARGB_8888
            )

            // With no clip and no transform, the page is drawn scaled to fill the whole bitmap.
            page.render(pageBitmap, null, null, PdfRenderer.Page.RENDER_MODE_FOR_DISPLAY)
            container.addView(PageView(context, pageBitmap))
            // PdfRenderer allows one open page at a time, so each page is closed before the next
            // is opened.
            page.close()
        }
        pdfRenderer.close()
    }

    /**
     * Every container child must be a PageView or the cast throws. adjustScroll reads the old
     * scale, so the field is only updated after it.
     */
    fun zoomAt(newScale: Float, point: Point) {
        for (i in 0 until container.childCount) {
            val pageView = container.getChildAt(i) as PageView
            pageView.applyScale(newScale)
        }
        adjustScroll(point, scale, newScale)
        scale = newScale
        container.requestLayout()
    }

    /**
     * Uses the display width, not this view's measured width.
     */
    private fun computeFitScale(pageWidth: Int): Float {
        val viewWidth = context.resources.displayMetrics.widthPixels.toFloat()
        return viewWidth / pageWidth
    }

    private fun scaledSize(original: Int, scaleFactor: Float): Int {
        return (original * scaleFactor).toInt() - padding * 2
    }

    /**
     * Keeps the content under point at the same screen spot: the content coordinate (scroll +
     * point) is rescaled and point is subtracted. For example, scrollX 0 with point.x 300 from 1
     * to 1.5 gives 450 − 300 = 150.
     */
    private fun adjustScroll(point: Point, oldScale: Float, newScale: Float) {
        val scrollX = (horizontalScroll.scrollX + point.x) / oldScale * newScale - point.x
        val scrollY = (verticalScroll.scrollY + point.y) / oldScale * newScale - point.y

        scrollTargetX = scrollX.toInt()
        scrollTargetY = scrollY.toInt()
    }

    /**
     * Remembers its bitmap's size as the base, so applyScale takes an absolute factor rather than
     * compounding earlier zooms.
     */
    private class PageView(context: Context, pageBitmap: Bitmap) : ImageView(context) {
        private val pageWidth = pageBitmap.width
        private val pageHeight = pageBitmap.height

        init {
            val layoutParams = LinearLayout.LayoutParams(pageWidth, pageHeight)
            layoutParams.setMargins(0, 0, 0, padding)

            this.layoutParams = layoutParams
            // An elevation equal to the page gap keeps the shadow within the space between pages.
            elevation = paddingFloat
            setBackgroundColor(context.getColor(android.R.color.white))
            setImageBitmap(pageBitmap)
        }

        fun applyScale(scale: Float) {
            updateWidth(scale)
            updateHeight(scale)
        }

        private fun updateWidth(scale: Float) {
            this.layoutParams.width = pageWidth.scaledDimension(scale)
        }

        private fun updateHeight(scale: Float) {
            this.layoutParams.height = pageHeight.scaledDimension(scale)
        }

        private fun Int.scaledDimension(scale: Float): Int {
            // Truncates toward zero, so sizes can lose up to one pixel.
            return (this * scale).toInt()
        }
    }

    /**
     * Coordinates in pixels relative to the viewer, with padding added.
     */
    data class Point(val x: Float, val y: Float)
}
