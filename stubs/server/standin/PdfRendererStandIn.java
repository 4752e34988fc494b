/*
 * Stand-in for the device's PDF renderer (android.graphics.pdf.PdfRenderer and its Page, drawn on a device by its
 * pdfium library, which Robolectric does not have), for runs and tests on this machine: Robolectric shadows that hand
 * the work to Apache PDFBox. The renderer loads the file behind the descriptor it is given (and closes it when it is
 * closed); a page gives its size in points and draws itself with PDFBox's renderer into the given bitmap at the
 * bitmap's size; one page may be open at a time, as the platform enforces. Registered by the tests that open a PDF
 * screen and the start (@Config(shadows = {PdfRendererStandIn.class, PdfRendererStandIn.PageStandIn.class})), never
 * by the app.
 */
package standin;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.pdf.PdfRenderer;
import android.os.ParcelFileDescriptor;

import org.apache.pdfbox.Loader;
import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDPage;
import org.apache.pdfbox.pdmodel.common.PDRectangle;
import org.apache.pdfbox.rendering.PDFRenderer;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.FileInputStream;
import java.io.IOException;

@Implements(value = PdfRenderer.class, minSdk = 21)
public class PdfRendererStandIn {

    @RealObject
    private PdfRenderer renderer;
    private ParcelFileDescriptor input;
    private PDDocument document;
    private PdfRenderer.Page openPage;

    @Implementation
    protected void __constructor__(ParcelFileDescriptor input) throws IOException {
        this.input = input;
        document = Loader.loadPDF(new FileInputStream(input.getFileDescriptor()).readAllBytes());
    }

    @Implementation
    protected int getPageCount() {
        return document.getNumberOfPages();
    }

    @Implementation
    protected PdfRenderer.Page openPage(int index) {
        // Unlike the platform, which throws IllegalArgumentException for a page index out of
        // range, any index is accepted here; a bad one fails only later, inside PDFBox.
        if (openPage != null) throw new IllegalStateException("Current page not closed");
        openPage = ReflectionHelpers.callConstructor(PdfRenderer.Page.class,
                ClassParameter.from(PdfRenderer.class, renderer), ClassParameter.from(int.class, index));
        return openPage;
    }

    @Implementation
    protected void close() throws IOException {
        // Unlike the platform, no IllegalStateException is thrown when a page is still open or the
        // renderer is already closed.
        document.close();
        input.close();
    }

    @Implements(value = PdfRenderer.Page.class, minSdk = 21)
    public static class PageStandIn {

        private PdfRendererStandIn renderer;
        private int index;

        @Implementation
        protected void __constructor__(PdfRenderer renderer, int index) {
            this.renderer = Shadow.extract(renderer);
            this.index = index;
        }

        /** The page's size in points as it is shown: its crop box, turned with the page. */
        private PDRectangle size() {
            PDPage page = renderer.document.getPage(index);
            PDRectangle box = page.getCropBox();
            return page.getRotation() % 180 == 0 ? box : new PDRectangle(box.getHeight(), box.getWidth());
        }

        @Implementation
        protected int getWidth() {
            return (int) size().getWidth();
        }

        @Implementation
        protected int getHeight() {
            return (int) size().getHeight();
        }

        @Implementation
        protected void render(Bitmap destination, Rect destClip, Matrix transform, int renderMode) {
            // destClip, transform and renderMode are ignored here, unlike the platform: the page
            // always fills the whole bitmap, and neither the mode nor the bitmap config is
            // checked.
            int width = destination.getWidth();
            int height = destination.getHeight();
            BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_ARGB);
            Graphics2D graphics = image.createGraphics();
            // PDFBox clears the page with the background first: clear, as the device leaves what the page does not draw
            graphics.setBackground(new Color(0, 0, 0, 0));
            try {
                new PDFRenderer(renderer.document).renderPageToGraphics(index, graphics,
                        width / size().getWidth(), height / size().getHeight());
            } catch (IOException e) {
                throw new IllegalStateException(e);
            } finally {
                graphics.dispose();
            }
            destination.setPixels(image.getRGB(0, 0, width, height, null, 0, width), 0, width, 0, 0, width, height);
        }

        @Implementation
        protected void close() {
            renderer.openPage = null;
        }
    }
}
