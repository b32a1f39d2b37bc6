// Stand-in for de.javasoft.synthetica.addons.systemmonitor.CollectorFactory (no registry serves it), written from
// this program's calls: collectors of physical memory, heap and CPU use, read from Runtime and the OS bean.
package de.javasoft.synthetica.addons.systemmonitor;

import java.lang.management.ManagementFactory;

public class CollectorFactory {

	private static final double MB = 1024 * 1024;
	private static final CollectorFactory FACTORY = new CollectorFactory();

	public enum CollectorID {
		PHYSICAL_MEMORY_USAGE("physicalMemoryUsage"), HEAP_MEMORY_USAGE("heapMemoryUsage"), CPU_USAGE("cpuUsage");

		public final String id;

		CollectorID(String id) {
			this.id = id;
		}
	}

	public static CollectorFactory getFactory() {
		return FACTORY;
	}

	public Collector createCollector(String id) {
		final com.sun.management.OperatingSystemMXBean os =
				(com.sun.management.OperatingSystemMXBean) ManagementFactory.getOperatingSystemMXBean();
		final Runtime rt = Runtime.getRuntime();
		if (CollectorID.PHYSICAL_MEMORY_USAGE.id.equals(id)) {
			return collector(() -> (os.getTotalMemorySize() - os.getFreeMemorySize()) / MB, () -> os.getTotalMemorySize() / MB);
		}
		if (CollectorID.HEAP_MEMORY_USAGE.id.equals(id)) {
			return collector(() -> (rt.totalMemory() - rt.freeMemory()) / MB, () -> rt.maxMemory() / MB);
		}
		if (CollectorID.CPU_USAGE.id.equals(id)) {
			// the load is negative while not yet known
			return collector(() -> Math.max(0, os.getCpuLoad()) * 100, () -> 100);
		}
		throw new IllegalArgumentException("Unknown collector: " + id);
	}

	private static Collector collector(java.util.function.DoubleSupplier value, java.util.function.DoubleSupplier max) {
		return new Collector() {
			public double getValue() {
				return value.getAsDouble();
			}

			public double getMaxValue() {
				return max.getAsDouble();
			}
		};
	}
}
