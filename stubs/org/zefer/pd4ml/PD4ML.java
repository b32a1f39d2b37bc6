// Stand-in for org.zefer.pd4ml.PD4ML (no registry serves it), written from this program's calls: HTML to PDF,
// the HTML cleaned to XHTML with jsoup and rendered with flying-saucer-pdf.
package org.zefer.pd4ml;

import java.awt.Dimension;
import java.io.IOException;
import java.io.OutputStream;
import java.io.Reader;
import java.io.StringWriter;
import java.net.URL;

import org.jsoup.Jsoup;
import org.jsoup.helper.W3CDom;
import org.xhtmlrenderer.pdf.ITextRenderer;

import com.lowagie.text.DocumentException;

public class PD4ML {

	private boolean adjustHtmlWidth;
	private boolean imgSplit = true;

	/** Content wider than the page is scaled down to the page's width. */
	public void adjustHtmlWidth() {
		adjustHtmlWidth = true;
	}

	/** With false, an image is never cut by a page break. */
	public void enableImgSplit(boolean split) {
		imgSplit = split;
	}

	/** Renders the HTML read from the reader as PDF into out; relative links resolve against base. */
	public void render(Reader reader, OutputStream out, URL base) throws IOException, DocumentException {
		StringWriter html = new StringWriter();
		reader.transferTo(html);
		org.jsoup.nodes.Document doc = Jsoup.parse(html.toString(), base.toString());
		if (!imgSplit) {
			doc.head().appendElement("style").text("img { page-break-inside: avoid; }");
		}
		org.w3c.dom.Document xhtml = new W3CDom().fromJsoup(doc);

		ITextRenderer renderer = new ITextRenderer();
		renderer.setDocument(xhtml, base.toString());
		renderer.layout();
		if (adjustHtmlWidth) {
			int page = renderer.getRootBox().getWidth();
			Dimension content = renderer.getRootBox().getLayer().getPaintingDimension(renderer.getSharedContext().newLayoutContextInstance());
			if (content.width > page) {
				// fewer dots per CSS pixel draw the same HTML smaller
				int dotsPerPixel = Math.max(1, ITextRenderer.DEFAULT_DOTS_PER_PIXEL * page / content.width);
				renderer = new ITextRenderer(ITextRenderer.DEFAULT_DOTS_PER_POINT, dotsPerPixel);
				renderer.setDocument(xhtml, base.toString());
				renderer.layout();
			}
		}
		renderer.createPDF(out);
	}
}
