/*
 * Builds absolute paths under Constants.ROOT_DIR, either on the external storage root or in the
 * app's private data directory, and most getters create the directory before returning it.
 * External paths are built only when storage state is MEDIA_MOUNTED. Otherwise those getters
 * return an empty string, except debuggingFile, which returns null. A failure to create a
 * directory also yields an empty string instead of an exception, so callers must check for it.
 */
package com.sdk.game.sdk.manager;

import android.content.Context;
import android.os.Environment;

import com.sdk.game.sdk.constant.Constants;
import com.sdk.game.util.FileUtil;

import java.io.File;

public class DirectoryManager
{
	/**
	 * Names joined below ROOT_DIR; DEBUGGING_FILE forms a file path that debuggingFile returns
	 * without creating anything.
	 */
	private static final String DEBUGGING_FILE = "debugging";
	private static final String PRIVATE_FILES_DIR = "files";
	private static final String PRIVATE_LIBS_DIR = "libs";
	private static final String PACKAGES_DIR = "packages";
	private static final String GAMES_DIR = "games";
	private static final String USER_DATA_DIR = "user";
	private static final String SCREENSHOTS_DIR = "screenshots";
	private static final String CONFIG_FILE_NAME = "config.cfg";

	private static final String USER_DATA_FILE_EXT = ".db";

	public static String getExternalStorageState()
	{
		return Environment.getExternalStorageState();
	}

	public static boolean isExternalStorageAvailable()
	{
		// A read-only mount reports a different state, so it counts as unavailable here.
		return getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
	}

	public static boolean isExternalStorageCanRead()
	{
		return Environment.getExternalStorageDirectory().canRead();
	}

	public static boolean isExternalStorageCanWrite()
	{
		// Tests write access on the external root itself, not on any ROOT_DIR subdirectory.
		return Environment.getExternalStorageDirectory().canWrite();
	}

	public static String getExternalStorageDirectory()
	{
		return Environment.getExternalStorageDirectory().getAbsolutePath();
	}

	public static String debuggingFile()
	{
		if (isExternalStorageAvailable())
		{
			return getExternalStorageDirectory() + File.separator + Constants.ROOT_DIR + File.separator + DEBUGGING_FILE;
		}
		return null;
	}

	public static String getPrivateRootDir(Context context)
	{
		// The parent of getFilesDir is the app's data directory, e.g. a files dir of /d/app/files
		// gives /d/app/ followed by ROOT_DIR; this root is not created here.
		return context.getFilesDir().getParent() + File.separator + Constants.ROOT_DIR;
	}

	public static String getPrivateFilesDir(Context context)
	{
		String privateFilesDir = getPrivateRootDir(context) + File.separator + PRIVATE_FILES_DIR;
		File privateFilesFile = new File(privateFilesDir);
		// A plain file at this path is deleted first, since a directory cannot be created where a
		// file already sits.
		if (privateFilesFile.exists() && privateFilesFile.isFile())
		{
			FileUtil.deleteFile(privateFilesFile.getAbsolutePath());
		}
		try
		{
			FileUtil.mkdirs(privateFilesFile);
		}
		catch (FileUtil.CreateDirectoryException e)
		{
			e.printStackTrace();
			// Callers receive the empty string instead of the path when creation fails.
			privateFilesDir = "";
		}
		return privateFilesDir;
	}

	public static String getPrivateLibsDir(Context context)
	{
		String privateLibsDir = getPrivateRootDir(context) + File.separator + PRIVATE_LIBS_DIR;
		File privateLibsFile = new File(privateLibsDir);
		try
		{
			FileUtil.mkdirs(privateLibsFile);
		}
		catch (FileUtil.CreateDirectoryException e)
		{
			e.printStackTrace();
			privateLibsDir = "";
		}
		return privateLibsDir;
	}

	public static String getPackagesDir()
	{
		String packagesDir = "";

		if (isExternalStorageAvailable())
		{
			// External counterpart of getAppPackagesDir, with the same removal of a file at the
			// path before creation.
			packagesDir = getExternalStorageDirectory() + File.separator + Constants.ROOT_DIR + File.separator + PACKAGES_DIR;
			File packagesFile = new File(packagesDir);
			if (packagesFile.exists() && packagesFile.isFile())
			{
				FileUtil.deleteFile(packagesFile.getAbsolutePath());
			}
			try
			{
				FileUtil.mkdirs(packagesFile);
			}
			catch (FileUtil.CreateDirectoryException e)
			{
				e.printStackTrace();
				packagesDir = "";
			}
		}
		return packagesDir;
	}

	public static String getAppPackagesDir(Context context)
	{
		String packagesDir = getPrivateRootDir(context) + File.separator + PACKAGES_DIR;
		File packagesFile = new File(packagesDir);
		if (packagesFile.exists() && packagesFile.isFile())
		{
			FileUtil.deleteFile(packagesFile.getAbsolutePath());
		}
		// Unlike the other private getters, creation is attempted only when nothing exists at the
		// path.
		if (!packagesFile.exists())
		{
			try
			{
				FileUtil.mkdirs(packagesFile);
			}
			catch (FileUtil.CreateDirectoryException e)
			{
				e.printStackTrace();
				packagesDir = "";
			}
		}
		return packagesDir;
	}

	public static String getGameDir()
	{
		String gamesDir = "";

		if (isExternalStorageAvailable())
		{
			gamesDir = getExternalStorageDirectory() + File.separator + Constants.ROOT_DIR + File.separator + GAMES_DIR;
			File gamesFile = new File(gamesDir);
			if (!gamesFile.exists())
			{
				// Uses File.mkdirs directly, which reports failure by returning false rather than
				// throwing.
				if (!gamesFile.mkdirs())
				{
					return "";
				}
			}
		}
		return gamesDir;
	}

	public static String getAppGameDir(Context context)
	{
		String gamesDir = getPrivateRootDir(context) + File.separator + GAMES_DIR;
		File gamesFile = new File(gamesDir);
		try
		{
			FileUtil.mkdirs(gamesFile);
		}
		catch (FileUtil.CreateDirectoryException e)
		{
			e.printStackTrace();
			gamesDir = "";
		}
		return gamesDir;
	}

	public static String getUserDir()
	{
		String userDir = "";

		if (isExternalStorageAvailable())
		{
			userDir = getExternalStorageDirectory() + File.separator + Constants.ROOT_DIR + File.separator + USER_DATA_DIR;
			File userFile = new File(userDir);
			try
			{
				FileUtil.mkdirs(userFile);
			}
			catch (FileUtil.CreateDirectoryException e)
			{
				e.printStackTrace();
				userDir = "";
			}
		}
		return userDir;
	}

	public static String getScreenshotsDir()
	{
		String screenshotsDir = "";
		if (isExternalStorageAvailable())
		{
			screenshotsDir = getExternalStorageDirectory() + File.separator + Constants.ROOT_DIR + File.separator + SCREENSHOTS_DIR;
			File screenshotsFile = new File(screenshotsDir);
			try
			{
				FileUtil.mkdirs(screenshotsFile);
			}
			catch (FileUtil.CreateDirectoryException e)
			{
				e.printStackTrace();
				screenshotsDir = "";
			}
		}
		return screenshotsDir;
	}

	public static String getAppUserDir(Context context)
	{
		String userDir = getPrivateRootDir(context) + File.separator + USER_DATA_DIR;
		File userFile = new File(userDir);
		// Short-circuit: mkdirs runs only when nothing exists at the path, and its false result
		// turns the path into an empty string.
		if (!userFile.exists() && !userFile.mkdirs())
		{
			userDir = "";
		}
		return userDir;
	}

	public static String getUserDataFileExt()
	{
		return USER_DATA_FILE_EXT;
	}
}
