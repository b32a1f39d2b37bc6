// Stand-in for the collector type of de.javasoft.synthetica.addons.systemmonitor (no registry serves it), written
// from this program's calls: what CollectorFactory.createCollector returns and SystemMonitor.addCollector takes.
package de.javasoft.synthetica.addons.systemmonitor;

public interface Collector {

	/** Current value (MB for memory, percent for CPU). */
	double getValue();

	/** Largest value the current one is measured against. */
	double getMaxValue();
}
