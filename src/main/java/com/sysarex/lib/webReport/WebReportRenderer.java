/*
 * Turns a JDOM report into an HTML file: the FreeMarker template is loaded from its own folder,
 * the report becomes the data model, and the output is written as UTF-8.
 */
package com.sysarex.lib.webReport;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;

import org.jdom2.Document;
import org.jdom2.output.DOMOutputter;

import freemarker.ext.dom.NodeModel;
import freemarker.template.Configuration;
import freemarker.template.Template;

/**
 * Renders a report document with a FreeMarker template; the template reads the document as "doc"
 * (e.g. doc.Report.General.strategyName).
 */
public class WebReportRenderer {

	private File template;

	public WebReportRenderer(File template) {
		this.template = template;
	}

	public void toHtml(Document report, File dest) throws Exception {
		// A fresh Configuration is made on every call, so a template changed on disk is picked up
		// by the next render.
		Configuration cfg = new Configuration(Configuration.VERSION_2_3_32);
		cfg.setDirectoryForTemplateLoading(template.getParentFile());
		cfg.setDefaultEncoding("UTF-8");
		Template t = cfg.getTemplate(template.getName());

		HashMap<String, Object> root = new HashMap<String, Object>();
		// NodeModel wraps W3C DOM nodes, so the JDOM document is converted first.
		root.put("doc", NodeModel.wrap(new DOMOutputter().output(report)));

		try (Writer out = new OutputStreamWriter(new FileOutputStream(dest), StandardCharsets.UTF_8)) {
			t.process(root, out);
		}
	}
}
