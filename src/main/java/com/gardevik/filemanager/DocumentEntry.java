/*
 * Wraps a regular file as a list entry: the FileEntry constructor records name, path and
 * modification time, then this subclass sets TYPE_FILE and the document icon. It reads the size
 * only when sizeShown is true. The two flags are stored as given and read back through the
 * getters.
 */
package com.gardevik.filemanager;

import com.gardevik.norm.R;

import java.io.File;
import java.io.FileInputStream;
import java.text.DecimalFormat;

public class DocumentEntry extends FileEntry {
	private boolean sizeShown;
	private boolean removable;
	private String sizeText;

	public DocumentEntry(File file, boolean selectable, boolean sizeShown,
			boolean removable) {
		 super(file, selectable);

		 this.sizeShown = sizeShown;
		 this.removable = removable;
		 this.type = TYPE_FILE;
		 this.iconRes = R.drawable.pdf_icon;
		 if (sizeShown) {
		 // The size is read once, here; sizeText stays null when sizeShown is false.
		 sizeText = loadFileInfo(file);
		 }
	}
	/**
	 * Takes available() from a fresh stream as the byte count and picks a unit: under 1024 it is
	 * raw bytes, under 1 MiB whole kilobytes (5000 gives 4K, since 5000/1024 truncates to 4),
	 * otherwise two decimals in M or G. An empty file or any exception returns the empty string.
	 */
	private String loadFileInfo(File file) {
		FileInputStream fis = null;
		String sizeString = "";
		try {
			fis = new FileInputStream(file);
			long fileSize = fis.available();

			if (fileSize > 0) {
				DecimalFormat df = new DecimalFormat("#.00");
				if (fileSize < 1024) {
					sizeString = fileSize + "B";
				} else if (fileSize < 1024 * 1024) {
					sizeString = (fileSize / 1024) + "K";
				} else if (fileSize < 1024 * 1024 * 1024) {
					// For example, 1572864 / 1048576 = 1.5, which the pattern formats as 1.50M.
					sizeString = df.format((fileSize / (1024.00 * 1024.00)))
							+ "M";
				} else {
					sizeString = df.format((fileSize / (1024.00 * 1024.00 * 1024.00)))
							+ "G";
				}
			} else {
				sizeString = "";
			}
		} catch (Exception e) {
		} finally {
			try {
				fis.close();
			} catch (Exception e) {
			}
		}
		return sizeString;
	}

	public boolean isSizeShown() {
		return sizeShown;
	}

	public boolean isRemovable() {
		return removable;
	}

	public String getSizeText() {
		return sizeText;
	}
}
