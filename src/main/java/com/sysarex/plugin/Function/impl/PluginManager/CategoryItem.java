package com.sysarex.plugin.Function.impl.PluginManager;

/**
 * Entry of the category list: the category and how many plugins it holds.
 */
public class CategoryItem {
	public String name;
	public int count;

	public CategoryItem(String name, int count) {
		this.name = name;
		this.count = count;
	}

	@Override
	public String toString() {
		return name + " (" + count + ")";
	}
}
