// Stand-in for de.javasoft.swing.SystemMonitor (no registry serves it), written from this program's calls: a small
// graph of the added collectors' values, sampled each second, with their captions in a tooltip.
package de.javasoft.swing;

import de.javasoft.synthetica.addons.systemmonitor.Collector;

import java.awt.Color;
import java.awt.Graphics;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.JComponent;
import javax.swing.Timer;

public class SystemMonitor extends JComponent {

	private static final int HISTORY = 300;
	private static final int STEP = 2;
	private static final Color[] COLORS = { new Color(80, 160, 255), new Color(90, 220, 90), new Color(255, 90, 90) };
	private static final Pattern FIELD = Pattern.compile("%\\{(\\w+)\\}");

	private final Map<String, Collector> collectors = new LinkedHashMap<String, Collector>();
	private final Map<String, List<Double>> percents = new LinkedHashMap<String, List<Double>>();
	private final Map<String, String[]> captions = new LinkedHashMap<String, String[]>();
	private int gridSize = 10;
	private boolean popupEnabled;
	private final Timer timer = new Timer(1000, e -> sample());

	public SystemMonitor() {
		setOpaque(true);
		setBackground(Color.BLACK);
	}

	public void addCollector(String id, Collector collector) {
		collectors.put(id, collector);
		percents.put(id, new ArrayList<Double>());
	}

	/**
	 * Caption of a collector's values. The format is a String.format pattern whose fields are named
	 * %{value}, %{maxValue} or %{percentValue}, e.g. "%{value},.2fMB".
	 * The program shows every caption it adds.
	 */
	public void addCaption(String id, String label, String format, boolean shown) {
		captions.put(id, new String[] { label, format });
	}

	/** No spotlight is drawn. */
	public void setSpotlightEnabled(boolean enabled) {
	}

	/** Spacing of the background grid in pixels. */
	public void setGridSize(int size) {
		gridSize = Math.max(2, size);
		repaint();
	}

	/** When enabled, the captions show as the tooltip. */
	public void setPopupEnabled(boolean enabled) {
		popupEnabled = enabled;
		setToolTipText(enabled ? captionText() : null);
	}

	@Override
	public void addNotify() {
		super.addNotify();
		sample();
		timer.start();
	}

	@Override
	public void removeNotify() {
		timer.stop();
		super.removeNotify();
	}

	private void sample() {
		for (Map.Entry<String, Collector> e : collectors.entrySet()) {
			double max = e.getValue().getMaxValue();
			List<Double> list = percents.get(e.getKey());
			list.add(max > 0 ? Math.min(100, 100 * e.getValue().getValue() / max) : 0);
			if (list.size() > HISTORY) {
				list.remove(0);
			}
		}
		if (popupEnabled) {
			setToolTipText(captionText());
		}
		repaint();
	}

	private String captionText() {
		StringBuilder sb = new StringBuilder("<html>");
		for (Map.Entry<String, String[]> e : captions.entrySet()) {
			Collector c = collectors.get(e.getKey());
			if (c == null) {
				continue;
			}
			double value = c.getValue(), max = c.getMaxValue();
			Matcher m = FIELD.matcher(e.getValue()[1]);
			List<Object> args = new ArrayList<Object>();
			StringBuffer fmt = new StringBuffer();
			while (m.find()) {
				String name = m.group(1);
				args.add(name.equals("maxValue") ? max : name.equals("percentValue") ? (max > 0 ? 100 * value / max : 0) : value);
				m.appendReplacement(fmt, "%");
			}
			m.appendTail(fmt);
			sb.append(e.getValue()[0]).append(' ').append(String.format(fmt.toString(), args.toArray())).append("<br>");
		}
		return sb.append("</html>").toString();
	}

	@Override
	protected void paintComponent(Graphics g) {
		int w = getWidth(), h = getHeight();
		g.setColor(getBackground());
		g.fillRect(0, 0, w, h);
		g.setColor(new Color(0, 90, 0));
		for (int x = w - 1; x >= 0; x -= gridSize) {
			g.drawLine(x, 0, x, h);
		}
		for (int y = h - 1; y >= 0; y -= gridSize) {
			g.drawLine(0, y, w, y);
		}
		int i = 0;
		for (List<Double> list : percents.values()) {
			g.setColor(COLORS[i++ % COLORS.length]);
			for (int k = list.size() - 1, x = w - 1; k > 0 && x - STEP >= 0; k--, x -= STEP) {
				g.drawLine(x - STEP, toY(list.get(k - 1), h), x, toY(list.get(k), h));
			}
		}
	}

	private static int toY(double percent, int h) {
		return (int) Math.round((h - 1) * (1 - percent / 100));
	}
}
