/*
 * Checks which events SQGlobalEvents delivers to a listener, given the string the listener returns
 * from registerForChangeEvents: a list of names, ALL, or names prefixed with a task id. Each
 * Recorder registers itself with the shared instance when it is built and logs "event=param" in
 * the order received.
 */
package com.sysarex.lib.plugins;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.sysarex.lib.plugin.SQChangeListener;

import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;

/**
 * Delivery of global events by the listeners' registration strings.
 */
public class SQGlobalEventsTest {

	/** Records the events it receives. */
	private static class Recorder implements SQChangeListener {
		/**
		 * Returned unchanged by registerForChangeEvents.
		 */
		final String registration;
		/**
		 * Each listener has its own log, so listeners left registered by other tests don't affect
		 * this one's checks.
		 */
		final List<String> got = new ArrayList<String>();

		Recorder(String registration) {
			this.registration = registration;
			SQGlobalEvents.getInstance().addChangeListener(this);
		}

		public String registerForChangeEvents() {
			return registration;
		}

		public void changeEvent(String event, Object param) {
			got.add(event + "=" + param);
		}
	}

	/**
	 * Fires each event in turn with parameter 1.
	 */
	private static void fire(String... events) {
		for (String e : events) {
			SQGlobalEvents.getInstance().callChangeEvent(e, 1);
		}
	}

	@Test
	public void listGetsOnlyItsWholeEventNames() {
		Recorder r = new Recorder(SQGlobalEventMsg.getListOfEvents("ListA", "ListB"));
		// ListC is not listed and List is only a prefix of ListA, so neither is delivered.
		fire("ListA", "ListC", "List", "ListB");
		assertEquals(List.of("ListA=1", "ListB=1"), r.got);
	}

	@Test
	public void allGetsEveryEvent() {
		Recorder r = new Recorder(SQGlobalEventMsg.ALL);
		fire("AllX", "AllY");
		assertEquals(List.of("AllX=1", "AllY=1"), r.got);
	}

	@Test
	public void taskPrefixedRegistrationGetsOnlyItsTasksEvent() {
		Recorder r = new Recorder(SQGlobalEventMsg.getListOfEvents(new String[] { "Prop" }, "Task1"));
		// Plain Prop and Task2's Prop are skipped; only the Task1-prefixed event arrives, as
		// "Task1:Prop".
		fire("Prop", "Task2:Prop", SQGlobalEventMsg.addPrefix("Prop", "Task1"));
		assertEquals(List.of("Task1:Prop=1"), r.got);
	}
}
