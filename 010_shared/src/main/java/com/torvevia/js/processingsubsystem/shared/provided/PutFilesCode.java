/*
 * Enumerates the modes accepted by the two-argument IFile.putFiles overload.
 */
package com.torvevia.js.processingsubsystem.shared.provided;

public enum PutFilesCode
{
  Default, UpdatePushInfoOnly, ForcePutFiles;
}
