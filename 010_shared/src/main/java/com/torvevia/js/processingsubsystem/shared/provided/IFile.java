/*
 * Declares the host's file handling: temp and output directories, plus getting, putting and
 * clearing lists of file names.
 */
package com.torvevia.js.processingsubsystem.shared.provided;

import java.util.ArrayList;

public abstract interface IFile
{
  public abstract String getTempDir();

  public abstract void initOutputDir();

  public abstract String getOutputDir();

  public abstract ArrayList<String> getFiles();

  public abstract ArrayList<String> getFiles(ArrayList<String> fileNames);

  public abstract void putFiles(ArrayList<String> files);

  /**
   * The PutFilesCode argument selects Default, UpdatePushInfoOnly or ForcePutFiles handling.
   */
  public abstract void putFiles(ArrayList<String> files, PutFilesCode putFilesCode);

  public abstract void clearFiles();
}
