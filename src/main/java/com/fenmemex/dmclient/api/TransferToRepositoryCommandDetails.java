/*
 * Adds the options that apply when files go into the repository, such as comment, description,
 * part, related requests, attributes, encoding and upload ruleset, to the shared transfer
 * settings. The class is abstract and package-private, so it is used only through subclasses like
 * UploadCommandDetails.
 */
package com.fenmemex.dmclient.api;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Holds details of a command
 * and its related data transferred to repository
 * like file upload to repository
 */
abstract class TransferToRepositoryCommandDetails extends TransferCommandDetails {

  /**
   * Protected rather than private, so subclasses may read or assign these three fields directly
   * without the setters.
   */
  protected String comment;
  protected String description;
  protected String part;
  private List relatedRequests;
  /**
   * The only field with an initial value: it starts as an empty HashMap, so getAttributeMap does
   * not return null unless setAttributeMap(null) was called.
   */
  private Map attributeMap = new HashMap();
  private String contentEncoding;
  private String uploadRuleset;
  private Boolean cancelUnchanged;
  private Boolean all;

  public TransferToRepositoryCommandDetails() {
    super();
  }

  public TransferToRepositoryCommandDetails(List filesToUpload) {

    super(filesToUpload);
  }

  public String getComment() {
    return comment;
  }

  public void setComment(String comment) {
    this.comment = comment;
  }

  public String getDescription() {
    return description;
  }

  public void setDescription(String description) {
    this.description = description;
  }

  public String getPart() {
    return part;
  }

  public void setPart(String part) {
    this.part = part;
  }

  public List getRelatedRequests() {
    return relatedRequests;
  }

  public void setRelatedRequests(List relatedRequests) {
    this.relatedRequests = relatedRequests;
  }

  public String getContentEncoding() {
    return contentEncoding;
  }

  public void setContentEncoding(String contentEncoding) {
    this.contentEncoding = contentEncoding;
  }

  /**
   * Returns the stored map itself, so callers can add attributes by putting entries into the
   * result.
   */
  public Map getAttributeMap() {
    return attributeMap;
  }

  public void setAttributeMap(Map attributeMap) {
    this.attributeMap = attributeMap;
  }

  public String getUploadRuleset() {
    return uploadRuleset;
  }

  public void setUploadRuleset(String uploadRuleset) {
    this.uploadRuleset = uploadRuleset;
  }

  public Boolean getCancelUnchanged() {
    return cancelUnchanged;
  }

  public void setCancelUnchanged(Boolean cancelUnchanged) {
    this.cancelUnchanged = cancelUnchanged;
  }

  public Boolean getAll() {
    return all;
  }

  public void setAll(Boolean all) {
    this.all = all;
  }
}
