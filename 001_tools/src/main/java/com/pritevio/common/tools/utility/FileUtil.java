/*
 * Static helpers for whole-file reads and writes and for walking directories. Every read goes
 * through readFile(File), which copies a FileInputStream into memory in 1024-byte chunks; the text
 * variants decode those bytes with a named charset. Every writeFile overload ends in
 * writeFile(File, byte[], boolean), which opens, writes and closes one stream. deleteDirs empties
 * a directory recursively, and getDirsTree builds a nested map tree from getChildDirs, which
 * returns subdirectories sorted by name.
 */
package com.pritevio.common.tools.utility;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileFilter;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class FileUtil
{

	public static byte[] readFile(String file)
		throws FileNotFoundException, IOException
	{
		return readFile(new File(file));
	}


	public static byte[] readFile(File file)
		throws FileNotFoundException, IOException
	{
		FileInputStream fis = new FileInputStream(file);
		byte[] b = new byte[1024];
		int len = -1;
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
	
		// read returns -1 only at end of stream, so the loop stops there; a zero-length read
		// writes nothing and goes on.
		while ((len = fis.read(b)) >= 0)
		{
			baos.write(b, 0, len);
		}
	
		fis.close();
	
		return baos.toByteArray();
	}


	public static String readFile(String file, String charSet)
		throws FileNotFoundException, IOException
	{
		byte[] value = readFile(file);
		return new String(value, charSet);
	}


	public static String readFile(File file, String charSet)
		throws FileNotFoundException, IOException
	{

		byte[] value = readFile(file);

		return new String(value, charSet);
	}


	public static void writeFile(String file, String contents, String charSet)
		throws FileNotFoundException, IOException
	{
		writeFile(file, contents, charSet, false);
	}


	public static void writeFile(File file, String contents, String charSet)
		throws FileNotFoundException, IOException
	{
		writeFile(file, contents, charSet, false);
	}


	public static void writeFile(String file, String contents, String charSet, boolean append)
		throws FileNotFoundException, IOException
	{
		writeFile(file, contents.getBytes(charSet), append);
	}


	public static void writeFile(File file, String contents, String charSet, boolean append)
		throws FileNotFoundException, IOException
	{
		writeFile(file, contents.getBytes(charSet), append);
	}


	public static void writeFile(String file, String contents)
		throws FileNotFoundException, IOException
	{
		writeFile(file, contents, false);
	}


	public static void writeFile(File file, String contents)
		throws FileNotFoundException, IOException
	{
		writeFile(file, contents, false);
	}


	public static void writeFile(String file, String contents, boolean append)
		throws FileNotFoundException, IOException
	{
		// getBytes() with no argument uses the platform default charset, so these overloads can
		// produce different bytes on different machines than the charSet overloads.
		writeFile(file, contents.getBytes(), append);
	}


	public static void writeFile(File file, String contents, boolean append)
		throws FileNotFoundException, IOException
	{
		writeFile(file, contents.getBytes(), append);
	}


	public static void writeFile(String file, byte[] contents)
		throws FileNotFoundException, IOException
	{
		writeFile(file, contents, false);
	}


	public static void writeFile(File file, byte[] contents)
		throws FileNotFoundException, IOException
	{
		writeFile(file, contents, false);
	}


	public static void writeFile(String file, byte[] contents, boolean append)
		throws FileNotFoundException, IOException
	{
		writeFile(new File(file), contents, append);
	}


	public static void writeFile(File file, byte[] contents, boolean append)
		throws FileNotFoundException, IOException
	{
		// With append false an existing file is truncated and a missing file is created; a missing
		// parent directory makes the constructor throw FileNotFoundException.
		FileOutputStream fos = new FileOutputStream(file, append);
		fos.write(contents);
		fos.close();
	}


	/**
	 * Removes only the contents of dir, never dir itself; returns true when dir does not exist or
	 * is already empty.
	 */
	public static boolean deleteDirs(File dir)
	{
		boolean res = true;
	
		try
		{
	
			if (dir.exists() == true && dir.isDirectory() == true)
			{
				File[] files = dir.listFiles();
	
				for (int i = 0; files != null && i < files.length; i++)
				{
					if (files[i].isDirectory())
					{
						// A child directory is emptied first, because File.delete fails on a
						// directory that still has entries.
						res = deleteDirs(files[i]);
	
						if (!files[i].delete())
						{
							throw new Exception(
									"[" + files[i] + "] directory cannot delete.");
						}
					}
					else
					{
						if (!files[i].delete())
						{
							throw new Exception(
									"[" + files[i] + "] file cannot delete.");
						}
					}
				}
			}
			else if (dir.exists() == true && dir.isDirectory() == false)
			{
				throw new Exception(
						"[" + dir.getAbsolutePath() + "] is not directory.");
			}
	
		}
		catch (Exception e)
		{
			e.printStackTrace();
			res = false;
		}
	
		return res;
	}


	public static File[] getChildDirs(File dir)
	{
		File[] childDirs =
				dir.listFiles(new FileFilter()
				{

					@Override
					public boolean accept(File pathname)
					{
						return pathname.isDirectory();
					}

				});

		// listFiles returns null when dir is not a readable directory, and that null is passed
		// back to the caller unsorted.
		if (childDirs != null)
		{
			// String.compareTo is case-sensitive, so a directory named "B" sorts before one named
			// "a".
			Arrays.sort(childDirs, (File d1, File d2) ->
			{
				return d1.getName().compareTo(d2.getName());
			});
		}

		return childDirs;
	}


	public static File[] getChildFiles(File dir)
	{
		File[] childFiles = null;

		childFiles =
				dir.listFiles(new FileFilter()
				{

					@Override
					public boolean accept(File pathname)
					{
						return pathname.isFile();
					}

				});

		// Unlike getChildDirs, the result is not sorted and may be null.
		return childFiles;
	}


	public static File[] getChildFiles(File dir, String filterRegExp)
	{
		File[] childFiles = null;

		childFiles =
				dir.listFiles(new FileFilter()
				{

					@Override
					public boolean accept(File pathname)
					{

						if (pathname.isFile() == false)
						{
							return false;
						}

						// matches must fit the whole name: the pattern ".*\\.txt" accepts "a.txt",
						// but "txt" alone rejects it.
						return pathname.getName().matches(filterRegExp);
					}

				});

		return childFiles;
	}


	/**
	 * Fills dirPool with the keys file, dirName, dirPath and childDirs, recurses once per
	 * subdirectory, and returns the same map; a null pool is returned at once.
	 */
	public static Map<String, Object> getDirsTree(Map<String, Object> dirPool, String dirPath, File dir)
	{
		if (dirPool == null)
		{
			return dirPool;
		}

		dirPool.put("file", dir);
		dirPool.put("dirName", dir.getName());
		// For example, dirPath "root" and dir "a" give "root" + separator + "a", while a null or
		// empty dirPath gives just "a".
		dirPool.put("dirPath",
				(dirPath != null ? dirPath : "") + ((dirPath != null && dirPath.trim().equals("") == false) ? File.separator : "") + dir.getName());
		dirPool.put("childDirs", new ArrayList<Map<String, Object>>());

		@SuppressWarnings("unchecked")
		List<Map<String, Object>> childDirs = (List<Map<String, Object>>)dirPool.get("childDirs");

		File[] childs = getChildDirs(dir);

		for (int i = 0; (childs != null) && i < childs.length; i++)
		{
			Map<String, Object> childPool = new LinkedHashMap<String, Object>();
			// Each child gets this node's stored dirPath, so the path grows by one name per level.
			childPool = getDirsTree(childPool, (String)dirPool.get("dirPath"), childs[i]);

			childDirs.add(childPool);
		}

		return dirPool;
	}
}
