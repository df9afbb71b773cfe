/*
 * Concrete, public upload settings that add four Boolean flags to the repository transfer details;
 * its public constructors let code outside the package build one, unlike the package-private
 * TransferCommandDetails constructors.
 */
package com.fenmemex.dmclient.api;

import java.util.List;

/**
 * Holds details and data of an upload command
 */
public class UploadCommandDetails extends TransferToRepositoryCommandDetails {


  /**
   * Like the inherited options, these flags stay null until set, which keeps "not given" separate
   * from false.
   */
  private Boolean forceBranch;
  private Boolean forceTip;
  private Boolean forceCheckin;
  private Boolean keep;

  public UploadCommandDetails() {
    super();
  }

  /**
   * Passes the list up unchanged; it ends up stored by reference in TransferCommandDetails.
   */
  public UploadCommandDetails(List filesToUpload) {

    super(filesToUpload);
  }


  public Boolean getForceBranch() {
    return forceBranch;
  }

  public void setForceBranch(Boolean forceBranch) {
    this.forceBranch = forceBranch;
  }

  public Boolean getForceCheckin() {
    return forceCheckin;
  }

  public void setForceCheckin(Boolean forceCheckin) {
    this.forceCheckin = forceCheckin;
  }

  public Boolean getForceTip() {
    return forceTip;
  }

  public void setForceTip(Boolean forceTip) {
    this.forceTip = forceTip;
  }

  public Boolean getKeep() {
    return keep;
  }

  public void setKeep(Boolean keep) {
    this.keep = keep;
  }

}
