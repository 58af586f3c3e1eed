/*
 * Base list entry built from a File. The constructor copies the name, the absolute path and a
 * yyyy-MM-dd HH:mm modification text, and subclasses set the type and icon. compareTo orders
 * entries by name, ignoring case.
 */
package com.gardevik.filemanager;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class FileEntry implements Comparable {
	public final static int TYPE_FOLDER = 0;
	public final static int TYPE_FILE = 1;
	protected String name;
	protected String path;
	protected String dateText;
	protected int type;
	protected int iconRes;
	protected boolean selectable = true;
	/**
	 * Public and set directly by the list builders after construction.
	 */
	public boolean marked;

	public FileEntry(File file, boolean selectable) {
		this.selectable = selectable;
		loadFileInfo(file);
	}

	private void loadFileInfo(File file) {
		name = file.getName();
		path = file.getAbsolutePath();
		long time = file.lastModified();
		Date d = new Date(time);
		// A missing file has lastModified 0, which formats as the epoch in the default time zone.
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm",
				Locale.CHINA); 
		dateText = formatter.format(d);
	}

	public int compareName(FileEntry another) {
		// A null name on this entry throws. A null name on the other entry makes
		// compareToIgnoreCase throw NullPointerException.
		if (name == null)
			throw new IllegalArgumentException();

		return name.compareToIgnoreCase(another.name);
	}

	void setName(String newName) {
		name = newName;
	}

	public boolean isSelectable() {
		return selectable;
	}

	public int getType() {
		return type;
	}

	public int getIconRes() {
		return iconRes;
	}

	@Override
	public int compareTo(Object another) {
		// The cast throws ClassCastException when the argument is not a FileEntry.
		return compareName((FileEntry) another);
	}
}
