package com.sysarex.core.customClasses;

import com.sysarex.lib.app.MainApp;
import com.sysarex.lib.gridcomputing.SQGrid;

import java.io.File;
import java.lang.reflect.ParameterizedType;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * One instance of each compiled snippet class of COMPILED_DIR_PATH/<dirName>, kept per client
 * (SQGrid.getClientUuid()). Classes are named by their simple name.
 */
public abstract class CustomClasses<T> {

	public static final Logger Log = LoggerFactory.getLogger(CustomClasses.class);

	protected String dirName;

	private Map<String, ArrayList<T>> allAvailableClasses = new HashMap<String, ArrayList<T>>();

	public void setDirName(String dirName) {
		this.dirName = dirName;
	}

	/**
	 * Replaces the list with a new instance of every class in the folder. A class that fails to
	 * load or is not a T is logged and skipped.
	 */
	@SuppressWarnings("unchecked")
	public void loadAvailableClasses() {
		ArrayList<T> list = new ArrayList<T>();
		allAvailableClasses.put(SQGrid.getClientUuid(), list);

		// T as given by the subclass, e.g. "extends CustomClasses<WhatIf>"
		Class<?> type = (Class<?>) ((ParameterizedType) getClass().getGenericSuperclass()).getActualTypeArguments()[0];

		CustomClassesLoader classLoader = new CustomClassesLoader(dirName);
		while (classLoader.hasNext()) {
			File f = classLoader.getNext();
			MainApp.drawSplashProgress("Loading custom class: " + f.getName());
			Object instance = classLoader.createInstance(f);
			if (type.isInstance(instance)) {
				list.add((T) instance);
			} else if (instance != null) {
				Log.error("Custom class '" + f.getName() + "' is not a " + type.getSimpleName() + ".");
			}
		}
	}

	public Map<String, ArrayList<T>> getAllAvailableClasses() {
		return allAvailableClasses;
	}

	/**
	 * The loaded instances themselves (not copies).
	 */
	public ArrayList<T> getAvailableClasses() {
		return allAvailableClasses.computeIfAbsent(SQGrid.getClientUuid(), k -> new ArrayList<T>());
	}

	public T findClassByName(String name) throws NonexistingCustomClassException {
		for (T c : getAvailableClasses()) {
			if (c.getClass().getSimpleName().equals(name)) {
				return c;
			}
		}
		throw new NonexistingCustomClassException(name);
	}

	/**
	 * A new instance of the named class, or null when there is none.
	 */
	public T createNew(String name) {
		try {
			return newInstance(findClassByName(name));
		} catch (Exception e) {
			Log.error("Cannot create custom class '" + name + "'.", e);
			return null;
		}
	}

	/**
	 * New instances of all available classes, so callers can keep them across a reload.
	 */
	public ArrayList<T> cloneAvailableClasses() {
		ArrayList<T> list = new ArrayList<T>();
		for (T c : getAvailableClasses()) {
			try {
				list.add(newInstance(c));
			} catch (Exception e) {
				Log.error("Cannot create custom class '" + c.getClass().getSimpleName() + "'.", e);
			}
		}
		return list;
	}

	@SuppressWarnings("unchecked")
	private T newInstance(T c) throws Exception {
		return (T) c.getClass().getDeclaredConstructor().newInstance();
	}
}
