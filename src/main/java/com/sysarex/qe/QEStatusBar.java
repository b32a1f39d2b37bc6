/*
 * Status bar for the main frame: translated status text on the left, then, pushed to the right by
 * a filler, a system monitor graph, a heap readout refreshed every second, and a button that
 * requests garbage collection. printStatus() replaces the left text, while printValue() accepts a
 * key and value and does nothing with them. init() builds all parts once and starts the heap
 * timer.
 */
package com.sysarex.qe;

import com.sysarex.core.gui.panels.SQStatusBar;
import com.sysarex.lib.language.L;

import de.javasoft.swing.SystemMonitor;
import de.javasoft.synthetica.addons.SyntheticaAddonsUtilities;
import de.javasoft.synthetica.addons.systemmonitor.CollectorFactory;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JSeparator;
import javax.swing.SwingConstants;
import javax.swing.Timer;
import javax.swing.border.EmptyBorder;
import javax.swing.border.LineBorder;

import org.jdesktop.swingx.JXStatusBar;
import org.jdesktop.swingx.plaf.basic.BasicStatusBarUI;

public class QEStatusBar extends JXStatusBar implements SQStatusBar {

	private JLabel lblStatus;
	

	public QEStatusBar() {
		init();
	}


	@Override
	public void printStatus(String text) {
		lblStatus.setText(text);	
	}

	@Override
	public void printValue(String key, String value) {
		
	}
	
	private void init() {
		
		// Separators are added explicitly below, so the automatic ones are switched off to keep
		// them from doubling.
		putClientProperty(BasicStatusBarUI.AUTO_ADD_SEPARATOR, Boolean.FALSE);
	    
		// left side
		lblStatus = new JLabel(L.t("Ready"));
		lblStatus.setFont(new Font("Arial Unicode MS", Font.PLAIN, 11));
		add(lblStatus);
		
		// An empty label with FILL takes all spare width, which pushes every later component to
		// the right edge.
		add(new JLabel(""), Constraint.ResizeBehavior.FILL);				
		
		// right side
		Constraint ct = new Constraint(new Insets(0, 5, 0, 5));		
        // This one Constraint, with 5 px left and right insets, is reused for the separators, the
        // labels and the monitor.
        add(new JSeparator(SwingConstants.VERTICAL), ct);

        JLabel monitorLabel = new JLabel(L.t("Monitor"));
        monitorLabel.setFont(new Font("Arial Unicode MS", Font.PLAIN, 11));
        
        add(monitorLabel, ct);
        
        add(createSystemMonitor(), ct);        
        add(new JSeparator(SwingConstants.VERTICAL), ct);
        
        final JLabel heapLabel = new JLabel(L.t("Heap"));
        heapLabel.setFont(new Font("Arial Unicode MS", Font.PLAIN, 11));
        add(heapLabel, ct);
        
        Action trashcanAction = new AbstractAction() {
			@Override
			public void actionPerformed(ActionEvent evt) {
				// The button disables itself while collection runs; the half-transparent disabled
				// icon set below shows this state.
				final JButton button = (JButton) evt.getSource();
				button.setEnabled(false);
				
				// System.gc() runs on its own thread so the event thread is not held. The 500 ms
				// sleep keeps the button disabled briefly, and an interrupt only shortens that
				// wait.
				new Thread() {
					@Override
					public void run() {
						System.gc();
						try {
							sleep(500);
						} catch (InterruptedException ex) {
							// ignored
						}
						button.setEnabled(true);
					}
				}.start();
			}
		};
		final JButton gcButton = new JButton(trashcanAction);
		Icon icon = new ImageIcon(MainWindow.class.getResource("/com/sysarex/qe/trashcan.png"));		
		gcButton.setIcon(icon);			
		gcButton.setDisabledIcon(SyntheticaAddonsUtilities.createAlphaIcon(icon, 0.5f));
		gcButton.setFocusable(false);
		gcButton.setContentAreaFilled(false);
		gcButton.setBorder(new EmptyBorder(0, 0, 0, 0));
		add(gcButton);
		
		
		// Every 1000 ms, used heap = total - free in MiB. For example, total 268435456 bytes (256
		// MiB) and free 105381888 bytes (100.5 MiB) give "Used: 155.50 MB". An initial delay of 0
		// fills the label at once, and coalescing drops piled-up ticks when the event thread falls
		// behind.
		final Timer heapTimer = new Timer(1000, new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                float free  = Runtime.getRuntime().freeMemory() / 1024f / 1024f;
                float total = Runtime.getRuntime().totalMemory() / 1024f / 1024f;
                heapLabel.setText(String.format(L.t("Used: %.2f MB"), total - free));
            }
        });
        heapTimer.setInitialDelay(0);
        heapTimer.setCoalesce(true);
        heapTimer.start();
	}
	
	
	private SystemMonitor createSystemMonitor() {
        final SystemMonitor monitor = new SystemMonitor();
        // 80 px preferred width; a height of 0 leaves the height to the status bar's layout.
        monitor.setPreferredSize(new Dimension(80, 0));
        monitor.addCollector(CollectorFactory.CollectorID.PHYSICAL_MEMORY_USAGE.id,
                CollectorFactory.getFactory().createCollector(CollectorFactory.CollectorID.PHYSICAL_MEMORY_USAGE.id));
        monitor.addCollector(CollectorFactory.CollectorID.HEAP_MEMORY_USAGE.id,
                CollectorFactory.getFactory().createCollector(CollectorFactory.CollectorID.HEAP_MEMORY_USAGE.id));
        monitor.addCollector(CollectorFactory.CollectorID.CPU_USAGE.id,
                CollectorFactory.getFactory().createCollector(CollectorFactory.CollectorID.CPU_USAGE.id));
        // Each caption is keyed by one of the collector ids registered just above, so caption and
        // data line up per collector.
        monitor.addCaption(CollectorFactory.CollectorID.CPU_USAGE.id, "CPU Usage:", "%{percentValue}.0f%%", true);
        monitor.addCaption(CollectorFactory.CollectorID.HEAP_MEMORY_USAGE.id, "Heap Usage:",
                "%{value},.2fMB / %{maxValue},.2fMB", true);
        monitor.addCaption(CollectorFactory.CollectorID.PHYSICAL_MEMORY_USAGE.id, "OS-Memory:",
                "%{value},.0fMB / %{maxValue},.0fMB", true);        
        
        monitor.setSpotlightEnabled(false);
        monitor.setGridSize(4);

        monitor.setBorder(new LineBorder(new Color(0, 0, 0, 128)));

        monitor.setPopupEnabled(true);
        return monitor;
    }	
}
