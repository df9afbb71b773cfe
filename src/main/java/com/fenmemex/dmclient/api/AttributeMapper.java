package com.fenmemex.dmclient.api;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import merant.adm.dimensions.cmds.AdmCmd;
import merant.adm.dimensions.cmds.CmdUtils;
import merant.adm.dimensions.objects.collections.FilterCriterion;
import merant.adm.dimensions.objects.core.AdmSpec;
import merant.adm.dimensions.objects.userattrs.FilterImpl;
import merant.adm.exception.AdmException;
import merant.adm.framework.Cmd;

/**
 * <p>
 * The AttributeMapper class performs all the translation between attribute
 * names and attribute numbers in Darius commands.
 * 
 */
 class AttributeMapper
{
   /**
    * This is the message that will be set in the IllegalStateException
    * if duplicate keys (ie, attribute numbers) or duplicate values
    * (ie, attribute names) are added into the attribute mapping.
    */
   private static final String DUPLICATE_KEY_OR_VALUE_MESSAGE =
      "Duplicate keys or values are not allowed in the " +
      "attribute mapping.";
   
   /**
    * <p>
    * This <code>Map</code> will map attribute numbers to attribute names for
    * each object scope.
    * </p><p>
    * Object scope is a key, mapped to another <code>Map</code>.  
    * That map maps attribute numbers (<code>Integer</code>) to the
    * attribute names (<code>String</code>) for the object scope key, mapped to that map.
    * </p>
    * <pre>
    * {com.fenmemex.dmclient.api.Request.class, {-1201, "-AdmAttrNames.create_date", -1202, "-AdmAttrNames.originator", ...}, ...}
    * ...
    * </pre>
    */
   private Map attributeNumToNameMap = new Hashtable();
   
   /**
    * <p>
    * This <code>Map</code> will map attribute names to attribute numbers for
    * each object scope.
    * </p><p>
    * Object scope is a key, mapped to another <code>Map</code>.  
    * That map maps attribute names (<code>String</code>) to the
    * attribute numbers (<code>Integer</code>) for the object scope key, mapped to that map.
    * </p>
    * <pre>
    * {com.fenmemex.dmclient.api.Request.class, {-AdmAttrNames.create_date, -1201, "-AdmAttrNames.originator", -1202, ...}, ...}
    * ...
    * </pre>
    *
    */
   private Map attributeNameToNumMap = new Hashtable();

   /**
    * This will store the Darius class for the API wrapper classes.
    * <p>
    * It may have several elements, such as:
    * <pre>
    * {Request.class, ChangeDocument.class, ItemRevision.class, Item.class, ...}
    * </pre>
    */
   private static Map objectScopeMap = new Hashtable();

   // Lazily resolved Class objects for the API and Darius classes.
   static Class requestClass;
   static Class changeDocumentClass;
   static Class requestAttachmentClass;
   static Class attachmentClass;
   static Class itemRevisionClass;
   static Class itemClass;
   static Class projectClass;
   static Class workSetClass;
   static Class baselineClass;
   static Class coreBaselineClass;
   static Class partClass;
   static Class corePartClass;
   static Class userClass;
   static Class coreUserClass;
   static Class dimensionsArObjectClass;
   static Class fileAreaClass;
   static Class baseDatabaseClass;
   static Class globalAttributeDefinitionClass;



   /**
    * This maps each API class to the Darius class whose custom attributes are queried for it. The
    * table is static and shared by all instances. Each ternary resolves a Class once and caches it
    * in its field. An unknown class name throws NoClassDefFoundError and fails class
    * initialization.
    */
   static
   {
      objectScopeMap.put(requestClass == null ? (requestClass = classForName("com.fenmemex.dmclient.api.Request")) : requestClass,  changeDocumentClass == null ? (changeDocumentClass = classForName("merant.adm.dimensions.objects.ChangeDocument")) : changeDocumentClass);
      objectScopeMap.put(requestAttachmentClass == null ? (requestAttachmentClass = classForName("com.fenmemex.dmclient.api.RequestAttachment")) : requestAttachmentClass, attachmentClass == null ? (attachmentClass = classForName("merant.adm.dimensions.objects.Attachment")) : attachmentClass);
      objectScopeMap.put(itemRevisionClass == null ? (itemRevisionClass =  classForName("com.fenmemex.dmclient.api.ItemRevision")) : itemRevisionClass, itemClass == null ? (itemClass = classForName("merant.adm.dimensions.objects.Item")) : itemClass);
      objectScopeMap.put(projectClass == null ? (projectClass = classForName("com.fenmemex.dmclient.api.Project")) : projectClass, workSetClass == null ? (workSetClass = classForName("merant.adm.dimensions.objects.WorkSet")) : workSetClass);
      objectScopeMap.put(baselineClass == null ? (baselineClass = classForName("com.fenmemex.dmclient.api.Baseline")) : baselineClass, coreBaselineClass == null ? (coreBaselineClass = classForName("merant.adm.dimensions.objects.Baseline")) : coreBaselineClass);
      objectScopeMap.put(partClass == null ? (partClass = classForName("com.fenmemex.dmclient.api.Part")) : partClass, corePartClass == null ? (corePartClass = classForName("merant.adm.dimensions.objects.Part")) : corePartClass);
      objectScopeMap.put(userClass == null ? (userClass = classForName("com.fenmemex.dmclient.api.User")) : userClass, coreUserClass == null ? (coreUserClass = classForName("merant.adm.dimensions.objects.User")) : coreUserClass);
   }


   
   /**
    * Construct an <code>AttributeMapper</code> by populating
    * the attribute to number mapping tables.
    */
   AttributeMapper()
   {
      // Every construction rebuilds both tables and runs one user-defined-attribute query per
      // registered scope.
      populateAttributeTable();
   }

   /**
    * Given an attribute's name, return its number
    * (<b>Note:</b> this is NOT Darius ID, which is a string).
    * 
    * @param attributeName attribute name
    * @param objectScope the scope for the attribute.  This is the API class
    * of the object whose attributes are to be found.
    * @return the attribute number associated with <code>attributeName</code>,
    * or <code>0</code> if no such attribute exists.
    */
   int getAttributeNumber(String attributeName, Class objectScope)
   {  
      // 0 means "unknown scope or unknown name". It is not negative, so isSystemAttribute(0) is
      // false.
      int attrNum = 0;

      // Hashtable rejects null keys, so a null objectScope throws NullPointerException instead of
      // returning 0.
      Map mapping = (Map) attributeNameToNumMap.get(objectScope);
      if (mapping != null)
      {
         // A null attributeName also throws NullPointerException, from Hashtable.get.
         Integer bigInt = (Integer) mapping.get(attributeName);
         if (bigInt != null)
            attrNum = bigInt.intValue();
      }
      
      return attrNum;
   }
   
   /**
    * Given an attribute's number, return its name
    * (<b>Note:</b> this is NOT Darius ID, which is a string).
    * 
    * @param attributeNumber attribute's number
    * @param objectScope the scope for the attribute.  This is the API class
    * of the object whose attributes are to be found.
    * @return the name of the specified attribute, or <code>null</code>
    * if no such attribute exists.
    */
   String getAttributeName(int attributeNumber, Class objectScope)
   {
      String attrName = null;
      
      Map mapping = (Map) attributeNumToNameMap.get(objectScope);
      if (mapping != null)
         attrName = (String) mapping.get(new Integer(attributeNumber));

      return attrName;
   }
   
   /**
    * Given names of attributes, return their numbers.
    * (<b>Note:</b> this is NOT Darius ID, which is a string).
    * 
    * @param attributeNames <code>List</code> of attributes' names
    * (each is a <code>String</code>).
    * @param objectScope the scope for the attributes.  This is the API class
    * of the object whose attribute is to be found.
    * @return an <code>int[]</code> with attributes' numbers.
    */
   int[] getAttributeNumber(List attributeNames, Class objectScope)
   {
      int[] attributeNumbers = new int[attributeNames.size()];
      
      // Each result stays at the index of its name. An unknown name gives 0 in that slot, and an
      // empty list gives an empty array.
      for (int i = attributeNames.size() - 1; i > -1; --i)
         attributeNumbers[i] = getAttributeNumber(
            (String) attributeNames.get(i), objectScope);

      return attributeNumbers;
   }
   
   /**
    * Given attributes' numbers, return their names. 
    * (<b>Note:</b> this is NOT Darius ID, which is a string).
    * 
    * @param attributeNumbers <code>int[]</code> with attributes' numbers.
    * @param objectScope the scope for the attributes.  This is the API class
    * of the object whose attribute is to be found.
    * @return a <code>List</code> of attributes' names (Strings).
    * If some attribute number has no corresponding attribute name, the
    * entry into the list for that number will be null.
    */
   List getAttributeName(int[] attributeNumbers, Class objectScope)
   {
      List attributeNames = new ArrayList();
      // The list always has one entry per number, in the same order, with null for unknown
      // numbers.
      for (int i = 0; i < attributeNumbers.length; ++i)
         attributeNames.add(getAttributeName(attributeNumbers[i], objectScope));
      return attributeNames;
   }
   
   private void populateAttributeTable()
   {
      // first populate the number-to-name table with the system
      // defined attributes that each class extending
      // DimensionsArObject has (as listed below).
      Map coreSystemAttrs = new Hashtable();
      Map changeDocSystemAttrs  = new Hashtable();
      Map changeDocAttachSystemAttrs = new Hashtable();
      Map itemSystemAttrs  = new Hashtable();
      Map worksetSystemAttrs  = new Hashtable();
      Map baselineSystemAttrs = new Hashtable();
      Map partSystemAttrs = new Hashtable();
      Map userSystemAttrs = new Hashtable();
      Map fileAreaSystemAttrs = new Hashtable();
      
      // The core system attributes (for DimensionsArObject)
      coreSystemAttrs.put(new Integer(-1201),"-AdmAttrNames.create_date");
      coreSystemAttrs.put(new Integer(-1202),"-AdmAttrNames.originator");
      coreSystemAttrs.put(new Integer(-1301),"-AdmAttrNames.update_date");
      coreSystemAttrs.put(new Integer(-1302),"-AdmAttrNames.user_name");
      coreSystemAttrs.put(new Integer(-1101),"-AdmAttrNames.id");
      coreSystemAttrs.put(new Integer(-1102),"-AdmAttrNames.object_spec");
      coreSystemAttrs.put(new Integer(-11),"-AdmAttrNames.object_uid");
      coreSystemAttrs.put(new Integer(-9000),"-CmdArguments.filterInfo");
      coreSystemAttrs.put(new Integer(-9001),"-CmdArguments.filterUsage");
      coreSystemAttrs.put(new Integer(-9002),"-CmdArguments.filterItemIsDerived");
      coreSystemAttrs.put(new Integer(-9010), "merant.adm.dimensions.objects.Part");
      coreSystemAttrs.put(new Integer(-1501),"authInfoArgument");

      // The request system attributes (for the ChangeDocument class)
      changeDocSystemAttrs.put(new Integer(-1401),"-AdmAttrNames.action_date");
      changeDocSystemAttrs.put(new Integer(-1502),"-AdmAttrNames.status");
      changeDocSystemAttrs.put(new Integer(-1601),"-AdmAttrNames.chdoc_detailed_desc");
      changeDocSystemAttrs.put(new Integer(-1612),"-AdmAttrNames.chdoc_doc_seq");
      changeDocSystemAttrs.put(new Integer(-1602),"-AdmAttrNames.cm_phase");
      changeDocSystemAttrs.put(new Integer(-1606),"-AdmAttrNames.product_name");
      changeDocSystemAttrs.put(new Integer(-1607),"-AdmAttrNames.type_name");
      changeDocSystemAttrs.put(new Integer(-1608),"-AdmAttrNames.ownersite");
      changeDocSystemAttrs.put(new Integer(-1609),"-AdmAttrNames.chdoc_super_type");
      changeDocSystemAttrs.put(new Integer(-1611),"-AdmAttrNames.lifecycle_id");
      changeDocSystemAttrs.put(new Integer(-1613),"-AdmAttrNames.delegated_ownersite");
      changeDocSystemAttrs.put(new Integer(-1617),"-AdmAttrNames.mime_type");
      changeDocSystemAttrs.put(new Integer(-1503),"-AdmAttrNames.stage_id");
      changeDocSystemAttrs.put(new Integer(-1618),"-AdmAttrNames.project");
      
      // The request attachment system attributes (for the Attachment class)
      changeDocAttachSystemAttrs.put(new Integer(-1701),"-AdmAttrNames.dimfile_length");
      changeDocAttachSystemAttrs.put(new Integer(-1702),"-AdmAttrNames.description");
      changeDocAttachSystemAttrs.put(new Integer(-1703),"-AdmAttrNames.mime_type");
      
      // The ItemRevision system attributes (for the Item class)
      itemSystemAttrs.put(new Integer(-1303),"-AdmAttrNames.item_revised_date");
      itemSystemAttrs.put(new Integer(-1801),"-AdmAttrNames.itemfile_filename");
      itemSystemAttrs.put(new Integer(-1802),"-AdmAttrNames.parent_dir_name");
      itemSystemAttrs.put(new Integer(-1803),"-AdmAttrNames.revision");
      // -1502 also appears for requests and baselines. Sharing a number across scopes is allowed,
      // but within this scope it must stay unique.
      itemSystemAttrs.put(new Integer(-1502),"-AdmAttrNames.status");
      itemSystemAttrs.put(new Integer(-1804),"-CmdArguments.filterItemLatest");
      itemSystemAttrs.put(new Integer(-1805),"-AdmAttrNames.item_is_extracted");
      itemSystemAttrs.put(new Integer(-1806),"-AdmAttrNames.full_path_name");
      itemSystemAttrs.put(new Integer(-1807),"-AdmAttrNames.item_revision_comment");
      itemSystemAttrs.put(new Integer(-1808),"-AdmAttrNames.variant");
      itemSystemAttrs.put(new Integer(-1606),"-AdmAttrNames.product_name");
      itemSystemAttrs.put(new Integer(-1607),"-AdmAttrNames.type_name");
      // The same number can carry different names in different scopes. getAttributeName(-1601,
      // ItemRevision.class) gives "-AdmAttrNames.description", while the Request scope gives
      // "-AdmAttrNames.chdoc_detailed_desc". Numbers and names only have to be unique within one
      // scope.
      itemSystemAttrs.put(new Integer(-1601),"-AdmAttrNames.description");
      itemSystemAttrs.put(new Integer(-1503),"-AdmAttrNames.stage_id");
      itemSystemAttrs.put(new Integer(-1809),"-AdmAttrNames.item_file_version");
      itemSystemAttrs.put(new Integer(-1810),"-AdmAttrNames.dimfile_check_sum");
      itemSystemAttrs.put(new Integer(-1811),"-AdmAttrNames.dimfile_length");
      itemSystemAttrs.put(new Integer(-1401),"-AdmAttrNames.action_date");
      itemSystemAttrs.put(new Integer(-1611),"-AdmAttrNames.lifecycle_id");
      itemSystemAttrs.put(new Integer(-1812),"-AdmAttrNames.check_sum");
      itemSystemAttrs.put(new Integer(-1813),"-AdmAttrNames.item_lib_length");
      itemSystemAttrs.put(new Integer(-1602),"-AdmAttrNames.cm_phase");
      itemSystemAttrs.put(new Integer(-1814),"-AdmAttrNames.format");
      itemSystemAttrs.put(new Integer(-5258),"-AdmAttrNames.ide_dm_uid");
            
      // The baseline system attributes
      baselineSystemAttrs.put(new Integer(-1607),"-AdmAttrNames.type_name");
      baselineSystemAttrs.put(new Integer(-1901),"-AdmAttrNames.bline_template_id");
      baselineSystemAttrs.put(new Integer(-1502),"-AdmAttrNames.status");
      baselineSystemAttrs.put(new Integer(-1601),"-AdmAttrNames.description");
      baselineSystemAttrs.put(new Integer(-5256),"-AdmAttrNames.ide_tag");
      baselineSystemAttrs.put(new Integer(-5257),"-AdmAttrNames.ide_project_name");
      baselineSystemAttrs.put(new Integer(-5258),"-AdmAttrNames.ide_dm_uid");
      baselineSystemAttrs.put(new Integer(-1503),"-AdmAttrNames.stage_id");
      baselineSystemAttrs.put(new Integer(-1606),"-AdmAttrNames.product_name");
      baselineSystemAttrs.put(new Integer(-1902),"-AdmAttrNames.bline_creation_mechanism");
      baselineSystemAttrs.put(new Integer(-301),"-AdmAttrNames.bline_mode_str");
      baselineSystemAttrs.put(new Integer(-1401),"-AdmAttrNames.action_date");
      baselineSystemAttrs.put(new Integer(-1611),"-AdmAttrNames.lifecycle_id");
      baselineSystemAttrs.put(new Integer(-1602),"-AdmAttrNames.cm_phase");
      baselineSystemAttrs.put(new Integer(-1618),"-AdmAttrNames.project");
      
      // The workset system attributes
      worksetSystemAttrs.put(new Integer(-1607),"-AdmAttrNames.type_name");
      worksetSystemAttrs.put(new Integer(-1502),"-AdmAttrNames.status");
      worksetSystemAttrs.put(new Integer(-1601),"-AdmAttrNames.description");
      worksetSystemAttrs.put(new Integer(-5256),"-AdmAttrNames.ide_tag");
      worksetSystemAttrs.put(new Integer(-5257),"-AdmAttrNames.ide_project_name");
      worksetSystemAttrs.put(new Integer(-5258),"-AdmAttrNames.ide_dm_uid");
      worksetSystemAttrs.put(new Integer(-5259),"-AdmAttrNames.ide_initial");
      worksetSystemAttrs.put(new Integer(-1606),"-AdmAttrNames.product_name");
      worksetSystemAttrs.put(new Integer(-5260),"-AdmAttrNames.wset_def_chdoc");
      worksetSystemAttrs.put(new Integer(-5261),"-AdmAttrNames.wset_def_branch");
      worksetSystemAttrs.put(new Integer(-1401),"-AdmAttrNames.action_date");
      worksetSystemAttrs.put(new Integer(-1611),"-AdmAttrNames.lifecycle_id");
      worksetSystemAttrs.put(new Integer(-1602),"-AdmAttrNames.cm_phase");
      worksetSystemAttrs.put(new Integer(-1618),"-AdmAttrNames.project");
      worksetSystemAttrs.put(new Integer(-5262),"-AdmAttrNames.visible");
      worksetSystemAttrs.put(new Integer(-5263),"-AdmAttrNames.wset_lib_cache_area");

   

      // The user system attributes  
      //none to date
      
      //The part system attributes
      partSystemAttrs.put(new Integer(-1601),"-AdmAttrNames.description");
      partSystemAttrs.put(new Integer(-1606),"-AdmAttrNames.product_name");
      
      //The File Area system attributes
      fileAreaSystemAttrs.put(new Integer(-5218),"-AdmAttrNames.area_netnode_name");
      fileAreaSystemAttrs.put(new Integer(-5219),"-AdmAttrNames.area_directory");
      fileAreaSystemAttrs.put(new Integer(-1607),"-AdmAttrNames.type_name");
      
      
      // The DimensionsArObject scope holds the core table itself, not a copy. It is never passed
      // to the user-defined merge, so it keeps only the core attributes.
      attributeNumToNameMap.put(dimensionsArObjectClass == null ? (dimensionsArObjectClass = classForName("com.fenmemex.dmclient.api.DimensionsArObject")) : dimensionsArObjectClass, coreSystemAttrs);
      // putAll runs after the scope-specific entries, so a core entry overwrites a scope entry
      // with the same number. Each scope gets its own copy of the core entries, so merging
      // user-defined attributes into one scope never changes another scope.
      changeDocSystemAttrs.putAll(coreSystemAttrs);
      attributeNumToNameMap.put(requestClass == null ? (requestClass = classForName("com.fenmemex.dmclient.api.Request")) : requestClass, changeDocSystemAttrs);
      changeDocAttachSystemAttrs.putAll(coreSystemAttrs);
      attributeNumToNameMap.put(requestAttachmentClass == null ? (requestAttachmentClass = classForName("com.fenmemex.dmclient.api.RequestAttachment")) : requestAttachmentClass, changeDocAttachSystemAttrs);
      itemSystemAttrs.putAll(coreSystemAttrs);
      attributeNumToNameMap.put( itemRevisionClass == null ? ( itemRevisionClass =  classForName("com.fenmemex.dmclient.api.ItemRevision")) :  itemRevisionClass, itemSystemAttrs);
      worksetSystemAttrs.putAll(coreSystemAttrs);
      attributeNumToNameMap.put(projectClass == null ? (projectClass = classForName("com.fenmemex.dmclient.api.Project")) : projectClass, worksetSystemAttrs);
      baselineSystemAttrs.putAll(coreSystemAttrs);
      attributeNumToNameMap.put(baselineClass == null ? (baselineClass = classForName("com.fenmemex.dmclient.api.Baseline")) : baselineClass, baselineSystemAttrs);
      userSystemAttrs.putAll(coreSystemAttrs);
      attributeNumToNameMap.put(userClass == null ? (userClass = classForName("com.fenmemex.dmclient.api.User")) : userClass, userSystemAttrs);
      partSystemAttrs.putAll(coreSystemAttrs);
      attributeNumToNameMap.put(partClass == null ? (partClass = classForName("com.fenmemex.dmclient.api.Part")) : partClass, partSystemAttrs);
      fileAreaSystemAttrs.putAll(coreSystemAttrs);
      attributeNumToNameMap.put(fileAreaClass == null ? (fileAreaClass = classForName("com.fenmemex.dmclient.api.FileArea")) : fileAreaClass, fileAreaSystemAttrs);


      // Now add the user-defined attributes for these classes.
      try
      {
         // These calls share one try block, so the first failure stops the rest. Scopes merged
         // before the failure keep their user-defined attributes, and later scopes keep only their
         // system attributes. The order of these calls therefore decides which scopes survive a
         // failing query.
         populateAttributeTable(requestClass == null ? (requestClass = classForName("com.fenmemex.dmclient.api.Request")) : requestClass);
         populateAttributeTable(requestAttachmentClass == null ? (requestAttachmentClass = classForName("com.fenmemex.dmclient.api.RequestAttachment")) : requestAttachmentClass);
         populateAttributeTable( itemRevisionClass == null ? ( itemRevisionClass =  classForName("com.fenmemex.dmclient.api.ItemRevision")) :  itemRevisionClass);
         populateAttributeTable(projectClass == null ? (projectClass = classForName("com.fenmemex.dmclient.api.Project")) : projectClass);
         populateAttributeTable(baselineClass == null ? (baselineClass = classForName("com.fenmemex.dmclient.api.Baseline")) : baselineClass);
         populateAttributeTable(partClass == null ? (partClass = classForName("com.fenmemex.dmclient.api.Part")) : partClass);
         populateAttributeTable(userClass == null ? (userClass = classForName("com.fenmemex.dmclient.api.User")) : userClass);
         populateAttributeTable(fileAreaClass == null ? (fileAreaClass = classForName("com.fenmemex.dmclient.api.FileArea")) : fileAreaClass);
      }
      catch(Throwable t)
      {
         // A failure here is ignored: the system attributes
         // are already in the attribute tables.
      }

      // Now build the name-to-number mapping as the mirror
      // image of the number-to-name mapping for each scope.
      Iterator iter = attributeNumToNameMap.entrySet().iterator();
      while (iter.hasNext())
      {
         Map.Entry entry = (Map.Entry)iter.next();
         Object key = entry.getKey();
         Map mapping = (Map) entry.getValue();
         if (mapping != null)
         {
            // Hashtable accepts no null keys or values, so a null name or number in a scope table
            // throws NullPointerException here.
            Map mirrorImage = new Hashtable(mapping.size());
            Iterator mapIter = mapping.entrySet().iterator();
            while (mapIter.hasNext())
            {
               Map.Entry mapEntry = (Map.Entry) mapIter.next();
               if (mirrorImage.containsKey(mapEntry.getValue())
                  || mirrorImage.containsValue(mapEntry.getKey()))
               {
                  throw new IllegalStateException(
                     DUPLICATE_KEY_OR_VALUE_MESSAGE + " " +
                        mapEntry.getValue() + ":" + mapEntry.getKey());
               }
               mirrorImage.put(mapEntry.getValue(),
                  mapEntry.getKey());
            }
            // This replaces any earlier name-to-number table for the scope, so both tables end up
            // with the same set of scopes.
            attributeNameToNumMap.put(key, mirrorImage);
         }
      }
   }

   private void populateAttributeTable(Class objectClass) throws AdmException
   {
  
      // When the scope already exists, this is the live table stored in attributeNumToNameMap and
      // is changed in place. A new table is created only for a scope with no entries yet.
      Map mapping = (Map) attributeNumToNameMap.get(objectClass);

      if (mapping == null)
          mapping = new Hashtable();
      // Only scopes registered in objectScopeMap have a Darius class. FileArea and
      // DimensionsArObject are absent, so they get no user-defined attributes.
      Class dariusObjectClass = (Class) objectScopeMap.get(objectClass);

      if(dariusObjectClass != null)
      {
         // And add in the user-defined attributes for the
         // corresponding api class.
         List attrs = queryUserDefinedAttrNames(dariusObjectClass);

         // maps[0] is read with names as keys and numbers as values, and each entry is reversed
         // before it is stored, to match the number-to-name table.
         Map[] maps = CmdUtils.constructAttrMaps(
         dariusObjectClass, attrs);
         Map nameToNumMap = maps[0];
         // now add in the keys and values.
         Iterator iter = nameToNumMap.entrySet().iterator();
         while (iter.hasNext())
         {
            Map.Entry entry = (Map.Entry) iter.next();
            // A user-defined attribute whose number or name already exists in this scope throws
            // here. Entries merged before it stay in the table, because mapping is the stored
            // table itself and not a copy.
            if (mapping.containsKey(entry.getValue())
               || mapping.containsValue(entry.getKey()))
            {
               throw new IllegalStateException(
                  DUPLICATE_KEY_OR_VALUE_MESSAGE);
            }
            mapping.put(entry.getValue(),
               entry.getKey());
         }

         // and cache the new mapping.
         attributeNumToNameMap.put(objectClass, mapping);
      }
   }
   
   /**
    * <p>
    * Get the names of user-defined (i.e., custom) attributes for
    * the specified class of object.  The spec of each such attribute
    * is of the form <code>&lt;attrName>.&lt;objClass.getName( )></code>,
    * and only the <code>attrName</code> part is returned.
    * </p><p>
    * If, say, a custom attribute <code>mine</code> were defined for an
    * object of class X (i.e., Java class <code>X</code>),
    * the spec would be <code>mine.X</code> and the name returned
    * <code>mine</code>.
    * </p>
    * 
    * @param objClass The Darius class of the object.
    * Examples include <code>merant.adm.dimensions.objects.ChangeDocument</code>.
    * @return List of attributes (<code>String</code>) for <code>objClass</code>.
    * @throws AdmException if the query fails
    */
   private static List queryUserDefinedAttrNames(Class objClass) throws AdmException
   {
      // this list is not going to be returned and is used only to
      // store the list of all attribute specs
      List attribUidList = null;
      String attrName = "";
      List retList = new ArrayList();
      List info = new ArrayList();
      info.add("-AdmAttrNames.id");
      
      merant.adm.dimensions.objects.collections.Filter filter = new FilterImpl();
      // Only attribute definitions whose parent class is objClass are returned.
      filter.criteria().add(new FilterCriterion("-AdmAttrNames.parent_class", objClass));
      // The query runs against the current root BaseDatabase object. Its results are read as
      // AdmSpec entries.
      Cmd cmd = AdmCmd.getCmd("Relatable.QueryChildren",
         AdmCmd.getCurRootObj(baseDatabaseClass == null ? ( baseDatabaseClass = classForName("merant.adm.dimensions.objects.BaseDatabase"))  : baseDatabaseClass));
      
      cmd.setAttrValue("-CmdArguments.SecAdmObjectClass",
         globalAttributeDefinitionClass == null ? ( globalAttributeDefinitionClass = classForName("merant.adm.dimensions.objects.GlobalAttributeDefinition"))  : globalAttributeDefinitionClass);
      cmd.setAttrValue("-CmdArguments.filter", filter);
      attribUidList = (List)cmd.execute();
      // A null result yields an empty list, so the scope keeps only its system attributes.
      if(attribUidList != null)
      {
         for(int i=0; i < attribUidList.size() ; i++)
         {
            String spec =((AdmSpec) attribUidList.get(i)).getSpec();
            //substring should return the attribute name
            attrName = spec.substring(0,spec.indexOf(objClass.getName()) - 1);
            retList.add(attrName);
         }        
      }
      return retList;
   }
   
    /**
    * <p>
    * Determine if the provided attribute number is a system attribute
    * The test is simply (attrNumber < 0) which says that
    * system attribute numbers have values less than zero. 
    * </p>
    *
    * @param  attrNum  Attribute number to be tested
    * @return boolean  True if system attr, otherwise false.
    */
   protected static boolean isSystemAttribute(int attrNum) {
      // Every system attribute registered in this class has a negative number.
      return attrNum < 0;
   }
   
   /**
    * <p>
    * Determine if the provided array of attribute numbers includes
    * any system attributes.
    * </p>
    *
    * @param  attrNum  Attribute numbers to be tested
    * @return boolean  True if any is a system attr, otherwise false.
    */
   protected static boolean isSystemAttribute(int[] attrNum) {
      boolean isSystemAttribute = false;
      for (int i = 0; i < attrNum.length; i++)
         if (isSystemAttribute(attrNum[i])) {
            // Setting i to the length stops the loop at the first system attribute found. An empty
            // array gives false.
            i = attrNum.length;
            isSystemAttribute = true;
         }   
      return isSystemAttribute;
   }
   
   
   /**
    * Private to this class version of Class.forName().
    * 
    * @param className
    * @return a Class for <code>className</code>.
    *
    * @throws NoClassDefFoundError if <code>className</code> cannot be translated to a Class.
    */
   static Class classForName(String className)
   {
      try
      {
         return Class.forName(className);
      }
      catch (ClassNotFoundException e)
      {
         // The checked ClassNotFoundException becomes an Error, so callers need no throws clause.
         // A missing class fails construction or class initialization.
         throw new NoClassDefFoundError(e.getMessage());
      }
   }
   
}
