/*
 * Holds the settings for one file transfer command as plain fields with getters and setters, and
 * runs no transfer itself. Every field starts null and changes only through its setter or the list
 * constructor, with no checks or defaults. The constructors are package-private, so code outside
 * this package gets instances through public subclasses such as UploadCommandDetails.
 */
package com.fenmemex.dmclient.api;

import com.fenmemex.dmfile.progress.CancelMonitor;
import com.fenmemex.dmfile.progress.ProgressListener;

import java.util.List;

/**
 * Holds details of a command
 * and its related data
 */
public class TransferCommandDetails {

  /**
   * Raw List with no declared element type; it holds the very list passed to the constructor or
   * setter, not a copy, so later changes to that list by the caller show through
   * getFilesToTransfer.
   */
  private List filesToTransfer;
  private String relativeLocation;
  private String codePage;
  private String logFile;
  private String userDirectory;
  /**
   * Flags use the Boolean wrapper rather than boolean, so an option that was never set stays null
   * and can be told apart from an explicit false.
   */
  private Boolean verbose;
  private Boolean xmlExecute;
  private Boolean checkConflict;
  private String directory;
  private String filter;
  private Boolean xmlMode;
  private Boolean recursive;
  private String perms;
  private Boolean cacheFiles;
  private Boolean ignoreErrors;
  /**
   * Kept as an Integer so it can stay null when unset; no range is enforced, so zero or negative
   * values are stored as given.
   */
  private Integer fileCachesize;
  /**
   * The listener and cancel monitor are only stored and returned here; nothing in this class calls
   * them.
   */
  private ProgressListener listener;
  private CancelMonitor cancelMonitor;
  private String includes;
  private String excludes;


  public String getIncludes() {
    return includes;
  }

  public void setIncludes(String includes) {
    this.includes = includes;
  }

  public String getExcludes() {
    return excludes;
  }

  public void setExcludes(String excludes) {
    this.excludes = excludes;
  }

  /**
   * Package-private and leaves every field null, so only this package and subclasses through
   * super() can create a bare instance.
   */
  TransferCommandDetails() {

  }

  /**
   * Stores the given list reference as is, with no null check and no copy.
   */
  TransferCommandDetails(List filesToTransfer) {

    this.filesToTransfer = filesToTransfer;

  }


  public String getCodePage() {
    return codePage;
  }

  public void setCodePage(String codePage) {
    this.codePage = codePage;
  }

  public List getFilesToTransfer() {
    return filesToTransfer;
  }

  /**
   * Replaces the stored reference outright; null is accepted and is returned as null afterwards.
   */
  public void setFilesToTransfer(List filesToTransfer) {
    this.filesToTransfer = filesToTransfer;
  }

  public String getLogFile() {
    return logFile;
  }

  public void setLogFile(String logFile) {
    this.logFile = logFile;
  }

  public String getRelativeLocation() {
    return relativeLocation;
  }

  public void setRelativeLocation(String relativeLocation) {
    this.relativeLocation = relativeLocation;
  }

  public String getUserDirectory() {
    return userDirectory;
  }

  public void setUserDirectory(String userDirectory) {
    this.userDirectory = userDirectory;
  }

  public Boolean getVerbose() {
    return verbose;
  }

  public void setVerbose(Boolean verbose) {
    this.verbose = verbose;
  }

  public Boolean getXmlExecute() {
    return xmlExecute;
  }

  public void setXmlExecute(Boolean xmlExecute) {
    this.xmlExecute = xmlExecute;
  }

  public Boolean getCheckConflict() {
    return checkConflict;
  }

  public void setCheckConflict(Boolean checkConflict) {
    this.checkConflict = checkConflict;
  }

  public String getDirectory() {
    return directory;
  }

  public void setDirectory(String directory) {
    this.directory = directory;
  }

  public String getFilter() {
    return filter;
  }

  public void setFilter(String filter) {
    this.filter = filter;
  }

  public Boolean getXmlMode() {
    return xmlMode;
  }

  public void setXmlMode(Boolean xmlMode) {
    this.xmlMode = xmlMode;
  }

  public Boolean getRecursive() {
    return recursive;
  }

  public void setRecursive(Boolean recursive) {
    this.recursive = recursive;
  }

  public String getPerms() {
    return perms;
  }

  public void setPerms(String perms) {
    this.perms = perms;
  }

  public Boolean getCacheFiles() {
    return cacheFiles;
  }

  public void setCacheFiles(Boolean cacheFiles) {
    this.cacheFiles = cacheFiles;
  }

  public Integer getFileCachesize() {
    return fileCachesize;
  }

  public void setFileCachesize(Integer fileCachesize) {
    this.fileCachesize = fileCachesize;
  }

  public Boolean getIgnoreErrors() {
    return ignoreErrors;
  }

  public void setIgnoreErrors(Boolean ignoreErrors) {
    this.ignoreErrors = ignoreErrors;
  }

  public CancelMonitor getCancelMonitor() {
    return cancelMonitor;
  }

  public void setCancelMonitor(CancelMonitor cancelMonitor) {
    this.cancelMonitor = cancelMonitor;
  }

  public ProgressListener getListener() {
    return listener;
  }

  public void setListener(ProgressListener listener) {
    this.listener = listener;
  }
}
