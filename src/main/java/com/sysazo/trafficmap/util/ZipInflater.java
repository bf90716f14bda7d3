/*
 * Extracts zip archives into a directory. Subclasses supply the stream and call the protected
 * inflate and getEntryFiles helpers. The target defaults to the archive's parent directory, and
 * parentDirectory narrows it to a subfolder; it must be set before inflating, because
 * makeInflateDirectoryPath reads it. Each entry is checked to resolve inside the target, created
 * as a directory or written as a file, and then reported to onLoadedFileInZip. IO failures are
 * rethrown as RuntimeException.
 */
package com.sysazo.trafficmap.util;

import android.text.TextUtils;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public abstract class ZipInflater {

	private static final int INPUT_BUFFER_SIZE = 8 * 1024;

	protected final String mFilePath;
	protected final File mInflateDirectory;
	protected String mParentDirectory = null;

	public ZipInflater(String filePath) {
		this(filePath, new File(filePath).getParentFile());
	}

	public ZipInflater(String filePath, File inflateDirectory) {
		mFilePath = filePath;
		mInflateDirectory = inflateDirectory;
	}

	public abstract void inflate();

	public abstract ArrayList<String> getEntryFiles();

	/**
	 * Returns this so the call can be chained before inflate.
	 */
	public ZipInflater parentDirectory(String parentDirectory) {
		mParentDirectory = parentDirectory;
		return this;
	}

	/**
	 * Lists entry names without extracting anything and closes the given stream when done. An
	 * archive with no entries gives null.
	 */
	protected ArrayList<String> getEntryFiles(InputStream inputStream) {
		try {
			ArrayList<String> entries = new ArrayList<String>();
			ZipInputStream inputZip = null;
			try {
				inputZip = new ZipInputStream(new BufferedInputStream(inputStream, INPUT_BUFFER_SIZE));
				ZipEntry zipEntry;
				while((zipEntry = inputZip.getNextEntry()) != null) {
					entries.add(zipEntry.getName());
					inputZip.closeEntry();
				}
			} finally {
				if (inputZip != null) {
					inputZip.close();
				}
			}

			return entries.size() > 0 ?  entries : null;

		} catch (IOException e) {
			throw new RuntimeException(e);
		}
	}

	protected final void inflate(InputStream inputStream) {
		try {
			// The target directory is created before any entry is read.
			String dirPath = makeInflateDirectoryPath();

			ZipInputStream inputZip = null;
			try {
				inputZip = new ZipInputStream(new BufferedInputStream(inputStream, INPUT_BUFFER_SIZE));
				ZipEntry zipEntry;
				while((zipEntry = inputZip.getNextEntry()) != null) {
					String zipEntryName = zipEntry.getName();

					// The check runs before anything is written, so an entry such as "../x" that
					// resolves outside the target aborts the extraction.
					if (!isInsideDirectory(dirPath, zipEntryName)) {
						throw new IOException("Zip entry is outside the inflate directory: " + zipEntryName);
					}

					if (zipEntry.isDirectory()) {
						if (createDirectory(dirPath, zipEntryName) == null) {
							throw new RuntimeException("Failed in the directory making.");
						}
					} else {

						try {
							// If the first write fails and the name has a folder part, that folder
							// is created and the write is tried once more. For "a/b/c.txt" the
							// folder "a/b" is made. A second failure propagates.
							writeFile(inputZip, dirPath, zipEntryName);
						} catch(Exception e) {
							if (zipEntryName.contains("/")) {
								File file = createDirectory(dirPath,
										zipEntryName.substring(0, zipEntryName.lastIndexOf("/")));

								if (file == null) {
									throw new RuntimeException("Failed in the directory making.");
								}
							}

							writeFile(inputZip, dirPath, zipEntryName);
						}
					}
					inputZip.closeEntry();
					// Runs after the entry is closed, once its directory or file exists on disk.
					onLoadedFileInZip(dirPath, zipEntryName);
				}
			} finally {
				if (inputZip != null) {
					inputZip.close();
				}
			}
		} catch (IOException e) {
			throw new RuntimeException(e);
		}
	}

	private static boolean isInsideDirectory(String dirPath, String name) throws IOException {
		String base = new File(dirPath).getCanonicalPath();
		String target = new File(dirPath, name).getCanonicalPath();
		// Appending the separator keeps a sibling such as "/out2" from matching the base "/out".
		return target.equals(base) || target.startsWith(base + File.separator);
	}

	protected String makeInflateDirectoryPath() {
		// The directory is created if it is absent. mkdirs fails, and the call throws, when a
		// plain file already holds that path.
		if (!mInflateDirectory.exists() || !mInflateDirectory.isDirectory()) {
			if (!mInflateDirectory.mkdirs()) {
				throw new RuntimeException("Failed in inflate directory making.");
			}
		}

		if(!TextUtils.isEmpty(mParentDirectory)) {
			// The subfolder is created under the inflate directory and becomes the extraction
			// root.
			return createDirectory(mInflateDirectory.getPath(), mParentDirectory).getPath();
		} else {
			return mInflateDirectory.getPath();
		}
	}

	public static File createDirectory(String parent, String name) {
		return ResourceUtils.createDirectory(parent, name);
	}

	/**
	 * Protected so subclasses can change how an entry's bytes are stored.
	 */
	protected void writeFile(InputStream inputStream, String dirPath, String zipEntryName) {
		ResourceUtils.writeBinaryFile(inputStream, dirPath, zipEntryName);
	}

	protected void onLoadedFileInZip(String dirPath, String zipEntryName) {
		// for inheriest class.
	}
}
