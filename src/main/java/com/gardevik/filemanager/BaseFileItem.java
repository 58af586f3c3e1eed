/*
 * Holds the list data for one file-system entry: name, absolute path, a formatted modification
 * time and a selectable flag, all captured once at construction. Subclasses set itemType and
 * imageID, and items sort by name with case ignored.
 */
package com.gardevik.filemanager;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class BaseFileItem implements Comparable<BaseFileItem> {
	public static final int FI_DIR = 0;

	public static final int FI_FILE = 1;

	/**
	 * Fixed at construction, while selected is the separate selection state that can change.
	 */
	protected boolean selectable = true;
	
	protected String displayText;

	protected String fullPath;

	protected String modifiedTime;

	protected int itemType;
	
	protected int imageID;

	public boolean selected;

	public BaseFileItem(File file, boolean bSelectable) {
		selectable = bSelectable;
		initItemData(file);
	}
	
	private void initItemData(File file){
		displayText = file.getName();
		fullPath = file.getAbsolutePath();

		long time = file.lastModified();
		Date date = new Date(time);
		// Minute precision with the year first, so string order follows time order.
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm",
				Locale.CHINA);
		modifiedTime = format.format(date);
	}

	public boolean canSelected(){
		return selectable;
	}
	
	public int getType() {
		return itemType;
	}

	public int getImageID() {
		return imageID;
	}

	@Override
	public int compareTo(BaseFileItem another) {
		if (displayText == null)
			throw new IllegalArgumentException();
		return displayText.compareToIgnoreCase(another.displayText);
	}

	void setDisplayText(String str){
		displayText = str;
	}
}
