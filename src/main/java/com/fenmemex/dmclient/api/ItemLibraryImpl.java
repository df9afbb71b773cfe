/*
 * Wraps a library object of an item type so its attributes can be read and changed through the
 * ItemLibrary interface. The getters call checkState and read one attribute each, and they turn a
 * missing boolean into false. The setters record the attribute name in getAttrNames() and then set
 * the value on the wrapped object, and save forwards to the inherited save. getType also binds the
 * connection to the current thread and resolves the stored type name against the item types of a
 * product.
 */
package com.fenmemex.dmclient.api;

import com.fenmemex.dmclient.objects.ItemLibrary;
import com.fenmemex.dmclient.objects.ItemType;
import com.fenmemex.dmclient.objects.Product;
import com.fenmemex.dmclient.objects.TypeScope;

import merant.adm.dimensions.cmds.AdmCmd;
import merant.adm.dimensions.objects.core.AdmObject;
import merant.adm.exception.AdmException;

class ItemLibraryImpl extends DimensionsObjectImpl implements ItemLibrary {

  /**
   * The item type given at construction; getType uses it only to reach its Product, whose item
   * types are searched by name.
   */
  private ItemType type;

  public ItemLibraryImpl(AdmObject libObj, ItemType type, DimensionsConnection conn) {
    super(libObj, conn);
    this.type = type;
  }

  public ItemType getType() throws DimensionsRuntimeException {
    checkState();

    String typeName = null;

    // Binds this object's connection to the current thread for the AdmCmd call; the earlier
    // binding returned here is restored in the finally block, so it is put back even when the read
    // fails.
    DimensionsConnection dc = DimensionsConnectionManager.setThreadConnection(getConnection());

    try {
      typeName = (String) AdmCmd.getAttributeValue(admObj, "-AdmAttrNames.id");

    } catch (AdmException ex) {
      ExceptionHandler.handleException(ex);

    } finally {
      DimensionsConnectionManager.unsetThreadConnection(dc);
    }

    // A null or empty id means no type is recorded, and null is returned without consulting the
    // product.
    if (typeName == null || typeName.length() == 0) {
      return null;
    }

    Product productObj = type.getProduct();
    // The map from getTypes(TypeScope.ITEM) is looked up by type name; a name not found there also
    // yields null.
    ItemType itemType = (ItemType)productObj.getTypes(TypeScope.ITEM).get(typeName);

    return itemType;
  }

  public boolean getIsDelta() throws DimensionsRuntimeException {
    checkState();

    Boolean boolIsDelta = null;

    try {
      boolIsDelta = (Boolean) admObj.getAttrValue("-AdmAttrNames.library_is_delta");

    } catch (AdmException ex) {
      ExceptionHandler.handleException(ex);
    }

    // A null attribute counts as false, including one left null because the read failed and the
    // handler returned.
    boolean isDelta = boolIsDelta != null ? boolIsDelta.booleanValue() : false;

    return isDelta;
  }

  public boolean getIsDefault() throws DimensionsRuntimeException {
    checkState();

    Boolean boolIsDefault = null;

    try {
      boolIsDefault = (Boolean) admObj.getAttrValue("-AdmAttrNames.library_is_default");

    } catch (AdmException ex) {
      ExceptionHandler.handleException(ex);
    }

    boolean isDefault = boolIsDefault != null ? boolIsDefault.booleanValue() : false;

    return isDefault;
  }

  public String getLibraryPath() throws DimensionsRuntimeException {
    checkState();

    String value = null;

    try {
      value = (String) admObj.getAttrValue("-AdmAttrNames.library_path");

    } catch (AdmException ex) {
      ExceptionHandler.handleException(ex);
    }

    return value;
  }

  public String getNetworkNode() throws DimensionsRuntimeException {
    checkState();

    String value = null;

    try {
      value = (String) admObj.getAttrValue("-AdmAttrNames.library_node_name");

    } catch (AdmException ex) {
      ExceptionHandler.handleException(ex);
    }

    return value;
  }

  public String getProtection() throws DimensionsRuntimeException {
    checkState();

    String value = null;

    try {
      value = (String) admObj.getAttrValue("-AdmAttrNames.lib_protection");

    } catch (AdmException ex) {
      ExceptionHandler.handleException(ex);
    }

    return value;
  }

  public void setLibraryPath(String libraryPath) throws DimensionsRuntimeException {
    checkState();

    // The name goes into getAttrNames() before the value is set, so it stays registered even if
    // setAttrValue fails.
    getAttrNames().add("-AdmAttrNames.library_path");

    try {
      admObj.setAttrValue("-AdmAttrNames.library_path", libraryPath);

    } catch (AdmException ex) {
      ExceptionHandler.handleException(ex);
    }
  }

  public void setNetworkNode(String networkNode) throws DimensionsRuntimeException {
    checkState();

    getAttrNames().add("-AdmAttrNames.library_node_name");

    try {
      admObj.setAttrValue("-AdmAttrNames.library_node_name", networkNode);

    } catch (AdmException ex) {
      ExceptionHandler.handleException(ex);
    }
  }

  public void setProtection(String protection) throws DimensionsRuntimeException {
    checkState();

    getAttrNames().add("-AdmAttrNames.lib_protection");

    try {
      admObj.setAttrValue("-AdmAttrNames.lib_protection", protection);

    } catch (AdmException ex) {
      ExceptionHandler.handleException(ex);
    }
  }

  public void save() throws DimensionsRuntimeException {
    try {
      // the default library is saved under the wildcard type id
      if (getIsDefault()) {
        admObj.setAttrValue("-AdmAttrNames.id", "*");
      }
    } catch (AdmException ex) {
      ExceptionHandler.handleException(ex);
    }

    // The id is changed on the wrapped object before the inherited save runs, so that save sees
    // "*" for a default library.
    super.save();
  }
}
