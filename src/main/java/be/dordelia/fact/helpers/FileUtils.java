package be.dordelia.fact.helpers;

import android.content.Context;

import java.io.File;

/**
 * App data lives in files/FACT; FACT-BACKUP holds the copy moved aside by backupDataDir.
 */
public class FileUtils {

  public static File getDataDir(Context context) {
    // A single mkdir is enough here because the parent is the app's files directory.
    File dsDir = new File(context.getFilesDir(), "FACT");

    //Check if Dir Exists, otherwise create it.
    if (!dsDir.exists()) {
      dsDir.mkdir();
    }

    return dsDir;
  }

  public static void deleteDataDir(Context context) {
    File f = new File(context.getFilesDir(), "FACT");
    if (f.exists()) {
      deleteRecursive(f);
    }
  }

  public static void deleteBackupDataDir(Context context) {
    //Remove Old Backup Data Dir
    File f = new File(context.getFilesDir(), "FACT-BACKUP");
    if (f.exists()) {
      deleteRecursive(f);
    }
  }

  /**
   * Moves the folder rather than copying it, so FACT starts empty. Remove FACT-BACKUP first, or
   * the rename can fail.
   */
  public static void backupDataDir(Context context) {
    //Move current Data Dir to the Backup Dir
    File f = new File(context.getFilesDir(), "FACT");
    if (f.exists()) {
      f.renameTo(new File(context.getFilesDir(), "FACT-BACKUP"));
    }

    //Create new data directory
    File n = new File(context.getFilesDir(), "FACT");
    if (!n.exists()) {
      n.mkdir();
    }

  }

  /**
   * FACT is deleted first so that the backup can be renamed into its place.
   */
  public static void restoreBackupDataDir(Context context) {
    //Remove current Data Dir
    File f = new File(context.getFilesDir(), "FACT");
    if (f.exists()) {
      deleteRecursive(f);
    }

    //Move Backup Dir back to the Data Dir
    File b = new File(context.getFilesDir(), "FACT-BACKUP");
    if (b.exists()) {
      b.renameTo(new File(context.getFilesDir(), "FACT"));
    }
  }

  /**
   * Children go first because a directory must be empty before delete() succeeds.
   */
  public static void deleteRecursive(File fileOrDirectory) {
    if (fileOrDirectory.isDirectory())
      for (File child : fileOrDirectory.listFiles())
        deleteRecursive(child);

    fileOrDirectory.delete();
  }
}
