package com.pritevio.common.tools.utility;

import java.io.File;
import java.io.FileFilter;

/**
 * Accepts files only (isFile true) or directories only (isFile false).
 */
public class IsFileFilter implements FileFilter {
	private boolean isFile;

	public IsFileFilter(boolean isFile) {
		this.isFile = isFile;
	}

	@Override
	public boolean accept(File file) {
		return isFile ? file.isFile() : file.isDirectory();
	}
}
