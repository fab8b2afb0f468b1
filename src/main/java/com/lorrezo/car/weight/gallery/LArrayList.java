/*
 * Keeps a list of path strings that runs a listener after each add, remove or clear made through
 * its overridden methods, which lets the picker refresh its selected-count label.
 */
package com.lorrezo.car.weight.gallery;

import java.util.ArrayList;
import java.util.Collection;

public class LArrayList extends ArrayList<String> {
	private static final long serialVersionUID = 1289122212326315552L;
	/**
	 * Starts as a no-op, so changes made before any listener is set don't fail.
	 */
	private Runnable onSizeChangedListener = new Runnable() {
		public void run() {
		}
	};

	public void setOnSizeChangedListener(Runnable onSizeChangedListener) {
		this.onSizeChangedListener = onSizeChangedListener;
	}

	/**
	 * Each override runs the listener after the change, even when nothing changed, such as
	 * removing an absent path; set is not overridden and stays silent.
	 */
	@Override
	public void add(int index, String object) {
		super.add(index, object);
		onSizeChangedListener.run();
	}

	@Override
	public String remove(int index) {
		String s = super.remove(index);
		onSizeChangedListener.run();
		return s;
	}

	@Override
	public boolean addAll(Collection<? extends String> collection) {
		boolean b = super.addAll(collection);
		onSizeChangedListener.run();
		return b;
	}

	@Override
	public boolean addAll(int index, Collection<? extends String> collection) {
		boolean b = super.addAll(index, collection);
		onSizeChangedListener.run();
		return b;
	}

	@Override
	public void clear() {
		super.clear();
		onSizeChangedListener.run();
	}

	@Override
	public boolean remove(Object object) {
		boolean b = super.remove(object);
		onSizeChangedListener.run();
		return b;
	}

	@Override
	public boolean removeAll(Collection<?> collection) {
		boolean b = super.removeAll(collection);
		onSizeChangedListener.run();
		return b;
	}

	@Override
	public boolean add(String object) {
		boolean b = super.add(object);
		onSizeChangedListener.run();
		return b;
	}

}
