/*
 * Gives an abstract base for object types backed by an AdmObject, with reads and writes of the
 * type's name, description, options, product and lifecycle. Simple attribute reads and writes go
 * straight to admObj. Lifecycle, copy and rule operations run through the Adm helper classes while
 * the thread is bound to this object's connection, and that binding is always undone in a finally
 * block. Attribute collections, role-section names, the default role section and per-role-section
 * attribute lists are built on first request and kept in instance fields until flush() discards
 * them. AdmExceptions are not thrown to callers directly but passed to
 * ExceptionHandler.handleException.
 */
package com.fenmemex.dmclient.api;

import com.fenmemex.dmclient.collections.AttributeBlocks;
import com.fenmemex.dmclient.collections.AttributeDefinitions;
import com.fenmemex.dmclient.collections.Products;
import com.fenmemex.dmclient.impl.helpers.AdmCreator;
import com.fenmemex.dmclient.impl.helpers.AdmDeletor;
import com.fenmemex.dmclient.impl.helpers.AdmGetter;
import com.fenmemex.dmclient.impl.helpers.AdmLister;
import com.fenmemex.dmclient.impl.helpers.AdmRelator;
import com.fenmemex.dmclient.objects.AttributeRuleDetails;
import com.fenmemex.dmclient.objects.AttributeType;
import com.fenmemex.dmclient.objects.Lifecycle;
import com.fenmemex.dmclient.objects.Product;
import com.fenmemex.dmclient.objects.Type;
import com.fenmemex.dmclient.objects.TypeScope;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import merant.adm.dimensions.cmds.AdmCmd;
import merant.adm.dimensions.cmds.AdmHelperCmd;
import merant.adm.dimensions.objects.LocalAttributeDefinition;
import merant.adm.dimensions.objects.TypeUtils;
import merant.adm.dimensions.objects.collections.FilterCriterion;
import merant.adm.dimensions.objects.core.AdmObject;
import merant.adm.dimensions.objects.core.AdmSpec;
import merant.adm.dimensions.objects.core.AdmUid;
import merant.adm.dimensions.objects.userattrs.Attribute;
import merant.adm.dimensions.objects.userattrs.AttributeDefinition;
import merant.adm.dimensions.objects.userattrs.FilterImpl;
import merant.adm.exception.AdmException;
import merant.adm.exception.AdmObjectException;
import merant.adm.framework.Cmd;

/**
 * Subclasses supply getScope(); a USER scope makes every rule method throw
 * UnsupportedOperationException, and UserTypeImpl instances are routed to ExceptionHandler when
 * SFMV attribute definitions are asked for.
 */
abstract class TypeImpl extends DimensionsObjectImpl implements Type {

    /**
     * Lazily built collection caches: each stays null until its getter first runs and is set back
     * to null by flush().
     */
    AttributeBlocks blocks = null;
    AttributeDefinitions sfsvAttributes = null;
    AttributeDefinitions sfmvAttributes = null;
    /**
     * Holds the default role section's spec; it stays the empty string when the query finds no
     * default child or fails.
     */
    private String defaultRoleSection = "";
    /**
     * Marks that the default-role-section query has been attempted, so getDefaultRoleSection
     * queries the server at most once between flushes, whatever the outcome.
     */
    private boolean defaultRoleSectionQueried = false;
    private List roleNames = null;
    /**
     * Maps a role-section name to the attribute definitions built for it; a role section is cached
     * only once its list has been stored.
     */
    private Map attributesForRoleSection = new HashMap();
    /**
     * Loaded on first use through classForName and shared by all instances; the conditional
     * expressions at the call sites assign the field and use the loaded class in the same step.
     */
    static Class roleSectionClass, roleDefinitionClass,
        localAttributeDefinitionClass;

    public TypeImpl(AdmObject admObj, DimensionsConnection connection) {
        super(admObj, connection);
    }

    public String getName() throws DimensionsRuntimeException {
        checkState();

        String name = null;

        try {
            // Reads the id attribute already held on admObj; no thread connection is bound because
            // no helper command is issued here.
            name = (String) admObj.getAttrValue("-AdmAttrNames.id");
        } catch (AdmException e) {
            ExceptionHandler.handleException(e);
        }

        return name;
    }

    public String getDescription() throws DimensionsRuntimeException {
        checkState();

        String description = null;

        try {
            description =
                (String) admObj.getAttrValue("-AdmAttrNames.type_desc");
        } catch (AdmException e) {
            ExceptionHandler.handleException(e);
        }

        return description;
    }

    public void setDescription(String description)
                        throws DimensionsRuntimeException {

        checkState();

        try {
            // The attribute name is added to the set returned by getAttrNames before the value is
            // changed on admObj.
            getAttrNames().add("-AdmAttrNames.type_desc");
            admObj.setAttrValue("-AdmAttrNames.type_desc", description);
        } catch (AdmException e) {
            ExceptionHandler.handleException(e);
        }
    }

    public Product getProduct() throws DimensionsRuntimeException {

        checkState();

        Product product = null;

        try {
            String productName =
                (String) admObj.getAttrValue("-AdmAttrNames.product_name");

            // A type with no product name returns null without loading the product collection.
            if (productName == null || productName.length() == 0) {
                return null;
            }

            // Resolves the name through the base database's product collection, so the result is
            // that collection's Product object, or whatever its get returns for an unknown name.
            Products products = getConnection()
                .getObjectFactory()
                .getBaseDatabaseAdmin()
                .getProducts();

            product = products.get(productName);

        } catch (AdmException e) {
            ExceptionHandler.handleException(e);
        }

        return product;
    }

    public Lifecycle getLifecycle() throws DimensionsRuntimeException {
        checkState();
        // The value returned by setThreadConnection is handed back to unsetThreadConnection in the
        // finally block, so the binding ends even when the helper throws.
        DimensionsConnection dc =
            DimensionsConnectionManager.setThreadConnection(getConnection());
        Lifecycle lcObj = null;

        try {
            AdmObject admLcObj = AdmGetter.getTypeLifecycle(getAdmObject());

            if (admLcObj == null) {
                return null;
            }

            // Wraps the helper's result with this type's connection; a type with no lifecycle
            // returns null.
            lcObj = new LifecycleImpl(admLcObj, getConnection());

        } catch (AdmException e) {
            ExceptionHandler.handleException(e);
        } finally {
            DimensionsConnectionManager.unsetThreadConnection(dc);
        }

        return lcObj;
    }

    public void setLifecycle(Lifecycle lifecycle)
                      throws DimensionsRuntimeException {

        checkState();
        DimensionsConnection dc =
            DimensionsConnectionManager.setThreadConnection(getConnection());

        try {
            // A non-null lifecycle is assigned with the third argument false; a null argument
            // instead looks up the current lifecycle and calls the same helper with true, and does
            // nothing if there is none.
            if (lifecycle != null) {
                AdmRelator.
                    assignLifecycleToType(((DimensionsObjectImpl)
                                                  lifecycle).getAdmObject(),
                                          getAdmObject(), false);

            } else {
                // getLifecycle binds and unbinds its own thread connection inside this outer
                // binding.
                lifecycle = getLifecycle();

                if (lifecycle != null) {
                    AdmRelator.
                        assignLifecycleToType(((DimensionsObjectImpl)
                                                      lifecycle).getAdmObject(),
                                              getAdmObject(), true);
                }
            }
        } catch (AdmException e) {
            ExceptionHandler.handleException(e);
        } finally {
            DimensionsConnectionManager.unsetThreadConnection(dc);
        }
    }

    public int getOptions() throws DimensionsRuntimeException {
        checkState();
        Integer template2 = null;

        try {
            template2 =
                (Integer) admObj.getAttrValue("-AdmAttrNames.type_template2");
            // A null type_template2 value makes the result -1; otherwise the stored Integer is
            // unboxed, e.g. 3 returns 3.
            int options = -1;

            if (template2 != null) {
                options = template2.intValue();
            }

            return options;
        } catch (AdmException e) {
            ExceptionHandler.handleException(e);
        }

        return template2.intValue();
    }

    public void setOptions(int options) throws DimensionsRuntimeException {
        checkState();

        try {
            // The attribute name is recorded in getAttrNames before the new Integer value is set,
            // as in setDescription.
            getAttrNames().add("-AdmAttrNames.type_template2");
            admObj.setAttrValue("-AdmAttrNames.type_template2",
                                new Integer(options));
        } catch (AdmException e) {
            ExceptionHandler.handleException(e);
        }
    }

    public void copyAttributes(Type sourceType)
                        throws DimensionsRuntimeException {

        checkState();

        if (sourceType == null) {
            throw new NullPointerException("Error: sourceType is null.");
        }

        DimensionsConnection dc =
            DimensionsConnectionManager.setThreadConnection(getConnection());

        try {
            // sourceType must be a DimensionsObjectImpl, since the cast otherwise throws
            // ClassCastException before any helper call.
            AdmCreator.copyAttributes(getAdmObject(),
                                      ((DimensionsObjectImpl)sourceType)
                                      .getAdmObject());

        } catch (AdmException e) {
            ExceptionHandler.handleException(e);
        } finally {
            DimensionsConnectionManager.unsetThreadConnection(dc);
        }
    }

    public AttributeBlocks getAttributeBlocks()
                                       throws DimensionsRuntimeException {

        if (blocks == null) {
            // Built once per flush cycle and given this type and its connection; later calls
            // return the same collection.
            blocks = new AttributeBlocksCollection(this, getConnection());
        }

        return blocks;
    }

    public AttributeDefinitions getAttributeDefinitions(AttributeType attrType)
                                                throws DimensionsRuntimeException {

        if (attrType == null) {
            throw new NullPointerException("Error: attrType is null");
        }

        // Only the SFSV constant selects the single-value collection; any other AttributeType goes
        // to the SFMV path, including its user-type check.
        return AttributeType.SFSV == attrType ? getSFSVAttributeDefinitions() :
            getSFMVAttributeDefinitions();
    }

    public AttributeDefinitions getSFSVAttributeDefinitions()
                                                    throws DimensionsRuntimeException {
        // Created once with AttributeType.SFSV and reused until flush().
        if (sfsvAttributes == null) {
            sfsvAttributes =
                new AttributeDefinitionsCollection(this, AttributeType.SFSV,
                                                   getConnection());
        }

        return sfsvAttributes;
    }

    public AttributeDefinitions getSFMVAttributeDefinitions()
                                                    throws DimensionsRuntimeException {
        // The user-type check runs before the cache test, so it is applied on every call, not just
        // the first.
        if (this instanceof UserTypeImpl) {
            ExceptionHandler.
                handleException(new AdmException("Error: user object types support only " +
                                                 "SFSV attributes."));
        }

        if (sfmvAttributes == null) {
            sfmvAttributes =
                new AttributeDefinitionsCollection(this, AttributeType.SFMV,
                                                   getConnection());
        }

        return sfmvAttributes;
    }

    public void copyRules(Type sourceType) throws DimensionsRuntimeException {
        checkState();

        if (sourceType == null) {
            throw new NullPointerException("Error: sourceType is null.");
        }

        DimensionsConnection dc =
            DimensionsConnectionManager.setThreadConnection(getConnection());

        try {
            // Like copyAttributes, the source must be a DimensionsObjectImpl, and the rules
            // themselves are copied by AdmCreator.copyRules.
            AdmCreator.copyRules(getAdmObject(),
                                 ((DimensionsObjectImpl)sourceType)
                                 .getAdmObject());

        } catch (AdmException e) {
            ExceptionHandler.handleException(e);
        } finally {
            DimensionsConnectionManager.unsetThreadConnection(dc);
        }
    }

    public void addRule(AttributeRuleDetails ruleDetails)
                 throws DimensionsRuntimeException {

        // The null check comes before the scope check, so a null argument throws
        // NullPointerException even for a user type.
        if (ruleDetails == null) {
            throw new NullPointerException("Error: ruleDetails is null.");
        }

        if (getScope() == TypeScope.USER) {
            throw new
                UnsupportedOperationException("Error: attribute rules are not supported by " +
                                              "user types.");
        }

        DimensionsConnection dc =
            DimensionsConnectionManager.setThreadConnection(getConnection());

        try {
            // Creation of the rule from its details, against this type's AdmObject, is left to
            // AdmCreator.createRule.
            AdmCreator.createRule(ruleDetails, getAdmObject());

        } catch (AdmException e) {
            ExceptionHandler.handleException(e);
        } finally {
            DimensionsConnectionManager.unsetThreadConnection(dc);
        }
    }

    public void deleteRule(AttributeRuleDetails ruleDetails)
                    throws DimensionsRuntimeException {

        if (ruleDetails == null) {
            throw new NullPointerException("Error: ruleDetails is null.");
        }

        // Rule deletion follows the same order of checks as addRule: null argument first, then
        // user scope.
        if (getScope() == TypeScope.USER) {
            throw new
            UnsupportedOperationException("Error: attribute rules are not supported by " +
                                          "user types.");
        }

        DimensionsConnection dc =
            DimensionsConnectionManager.setThreadConnection(getConnection());

        try {
            // The rule to remove is identified by AdmDeletor.deleteRule from the supplied details
            // against this type's AdmObject.
            AdmDeletor.deleteRule(ruleDetails, getAdmObject());

        } catch (AdmException e) {
            ExceptionHandler.handleException(e);
        } finally {
            DimensionsConnectionManager.unsetThreadConnection(dc);
        }
    }

    public List getAttributeRules(String attrName)
                           throws DimensionsRuntimeException {

        if (attrName == null) {
            throw new NullPointerException("Error: attrName is null.");
        }

        // The name is normalised before lookup, e.g. " severity " becomes "SEVERITY", and that
        // normalised name is also stored on every returned rule.
        attrName = attrName.trim().toUpperCase();

        if (getScope() == TypeScope.USER) {
            throw new
                UnsupportedOperationException("Error: attribute rules are not supported by " +
                                              "user types.");
        }

        DimensionsConnection dc =
            DimensionsConnectionManager.setThreadConnection(getConnection());

        List attrRules = new ArrayList();

        try {
            // Looks up the attribute definition by id on this type; a missing one raises
            // AdmObjectException, which the catch below passes to ExceptionHandler.
            AdmObject attrObj =
                AdmGetter.getAttributeDefinitionById(attrName,
                                                     getAdmObject());

            if (attrObj == null) {
                // The message is assembled from the type's parent class name, its product name and
                // its id, such as class, product and name joined as "product:name".
                throw new AdmObjectException("Error: there is no attribute " +
                                             attrName + " associated with " +
                                             TypeUtils.
                                             getClassName((Class)AdmCmd.
                                                          getAttributeValue(getAdmObject(),
                                                                            "-AdmAttrNames.parent_class")) +
                                             " type " +
                                             AdmCmd.
                                             getAttributeValue(getAdmObject(),
                                                               "-AdmAttrNames.product_name") +
                                             ":" + getName());
            }

            List admAttrRules =
                AdmLister.getAttributeRuleList(attrObj, null);

            // A null or empty rule list yields an unmodifiable empty list.
            if (admAttrRules == null || admAttrRules.size() == 0) {
                return Collections.unmodifiableList(new ArrayList());
            }

            for (Iterator it = admAttrRules.iterator(); it.hasNext(); ) {
                AdmObject attrRuleObj = (AdmObject)it.next();

                // Null entries in the helper's list are skipped rather than turned into rule
                // details.
                if (attrRuleObj == null) {
                    continue;
                }

                AttributeRuleDetails details = new AttributeRuleDetails();

                details.setAttributeName(attrName);
                // Each rule's role, current status, new status and three Boolean flags are copied
                // from the attrrule attributes into one AttributeRuleDetails.
                details.setUserRole((String)attrRuleObj.
                                    getAttrValue("-AdmAttrNames.attrrule_role_name"));
                details.setCurrentStatus((String)attrRuleObj.
                                         getAttrValue("-AdmAttrNames.attrrule_current_status"));
                details.setNewStatus((String)attrRuleObj.
                                     getAttrValue("-AdmAttrNames.attrrule_new_status"));
                details.
                    setDisplayable(((Boolean)attrRuleObj.
                                    getAttrValue("-AdmAttrNames.attrrule_is_displayable")).booleanValue());
                details.
                setMandatory(((Boolean)attrRuleObj.
                              getAttrValue("-AdmAttrNames.attrrule_is_mandatory")).booleanValue());
                details.
                    setUpdatable(((Boolean)attrRuleObj.
                                    getAttrValue("-AdmAttrNames.attrrule_is_updateable")).booleanValue());
                attrRules.add(details);

            }
        } catch (AdmException e) {
            ExceptionHandler.handleException(e);
        } finally {
            DimensionsConnectionManager.unsetThreadConnection(dc);
        }

        // The result is unmodifiable; callers can read but not change the list.
        return Collections.unmodifiableList(attrRules);
    }

    public String getDefaultRoleSection() {
        if (defaultRoleSectionQueried == true) {
            return defaultRoleSection;
        } else {
            // The flag is set before the query runs, so a failed query is not retried until
            // flush() clears it.
            defaultRoleSectionQueried = true;
        }

        DimensionsConnection dc =
            DimensionsConnectionManager.setThreadConnection(getConnection());

        try {
            // Queries the default child of class RoleSection: the child class and rel_is_default
            // TRUE are set as command arguments before execute.
            Cmd cmd = AdmCmd.getCmd("Relatable.QueryChild", getAdmObject());

            cmd.setAttrValue("-CmdArguments.SecAdmObjectClass",
                             roleSectionClass == null ?
                             (roleSectionClass =
                                 classForName("merant.adm.dimensions.objects.RoleSection")) :
                             roleSectionClass);
            cmd.setAttrValue("-AdmAttrNames.rel_is_default", Boolean.TRUE);

            AdmSpec spec = (AdmSpec)cmd.execute();

            // A type with no role sections has no default child: keep the empty string.
            if (spec != null) {
                defaultRoleSection = spec.getSpec();
            }

        } catch (AdmException e) {
            ExceptionHandler.handleException(e);
        } finally {
            DimensionsConnectionManager.unsetThreadConnection(dc);
        }

        return defaultRoleSection;
    }

    public List getRoleSections() {
        // Returns the cached list object itself, so every caller between flushes shares the same
        // list.
        if (roleNames != null) {
            return roleNames;
        }

        AdmObject role;

        DimensionsConnection dc =
            DimensionsConnectionManager.setThreadConnection(getConnection());

        // The list is assigned to the field before the query, so if the helper fails, later calls
        // return whatever names were added before the failure.
        roleNames = new ArrayList();

        try {
            List roles =
                AdmLister.getRoleList((merant.adm.dimensions.objects.Type)getAdmObject());

            // Keeps only each role object's id, in the order the helper lists them.
            for (int i = 0; i < roles.size(); i++) {
                role = (AdmObject)roles.get(i);
                roleNames.add(role.getId());
            }
        } catch (AdmException admException) {
            ExceptionHandler.handleException(admException);
        } finally {
            DimensionsConnectionManager.unsetThreadConnection(dc);
        }


        return roleNames;
    }

    public List getAttributesForRoleSection(String roleSection) {
        // A cache hit needs a non-null stored list; a role section whose lookup failed before the
        // put is queried again on the next call.
        if (attributesForRoleSection.get(roleSection) != null) {
            return (List)attributesForRoleSection.get(roleSection);
        }

        DimensionsConnection dc =
            DimensionsConnectionManager.setThreadConnection(getConnection());

        try {
            // Loads the RoleDefinition whose spec is the given role-section name; when none is
            // found, no filter criteria are added and the attribute query runs with an empty
            // filter.
            AdmObject roleDefinition =
                AdmCmd.getObject(new AdmSpec(roleSection,
                                             roleDefinitionClass == null ?
                                             (roleDefinitionClass =
                                              classForName("merant.adm.dimensions.objects.RoleDefinition")) :
                                             roleDefinitionClass));

            merant.adm.dimensions.objects.collections.Filter filter = new FilterImpl();
            // Get the object status. If no value exists, query for its new value

            String status =
                (String)getAdmObject().getAttrValue("-AdmAttrNames.status");

            // When status is not yet on the object, the helper is asked to fetch it with its flag
            // set to true and the value is read again from the object.
            if (status == null) {
                AdmHelperCmd.
                    getAttributeValue(getAdmObject(), "-AdmAttrNames.status",
                                      true);
                status =
                    (String)getAdmObject().getAttrValue("-AdmAttrNames.status");
            }

            if (roleDefinition != null) {
                filter.criteria().add(new FilterCriterion("-CmdArguments.roleDefinition",
                                                          roleDefinition));

                // With a role definition, the filter holds the role definition and the current
                // status, plus the first next state when one exists.
                filter.criteria().add(new FilterCriterion("-AdmAttrNames.status",
                                                          status));

                // Get the next state and add its state to the filter
                String nextState = getAdmObjectNextState(getAdmObject());
                if (nextState != null) {
                    filter.criteria().add(new FilterCriterion("-CmdArguments.status",
                                                              nextState));
                }
            }

            // Fetches this type's user-defined attributes through WithAttrs.Get, restricted by the
            // filter built above.
            Cmd attrCmd = AdmCmd.getCmd("WithAttrs.Get", getAdmObject());

            attrCmd.setAttrValue("-CmdArguments.filter", filter);
            attrCmd.setAttrValue("-CmdArguments.attributeNames",
                                 "-AdmAttrNames.user_defined_attributes");

            List attrs = (List)attrCmd.execute();
            List attributes = new ArrayList();
            List localAttrDefs = new ArrayList();

            for (int i = 0; i < attrs.size(); i++) {
                Attribute attr = (Attribute)attrs.get(i);
                AttributeDefinition admAttrDef =
                    attr.getAttributeDefinition();

                // Attributes without a definition or not marked displayed are left out of the
                // result.
                if (admAttrDef != null) {
                    boolean isDisplayed = admAttrDef.isDisplayed();

                    if (isDisplayed == true) {
                        // Create a local attribute definition manually
                        AdmObject type = getAdmObject();
                        // The local definition's spec joins the type's uid and the attribute
                        // number, e.g. uid 1234 and attrNo 5 give "1234:5".
                        String typeId = String.valueOf(((AdmUid) type.getAdmBaseId()).getUid());
                        // Build the specification for the attrDef from typeId and attrNo
                        String attrSpec = typeId + ":" + admAttrDef.getAttrNo();
                        LocalAttributeDefinition localAttrDef =
                            new LocalAttributeDefinition(new AdmSpec(attrSpec,
                                              localAttributeDefinitionClass == null ?
                                              (localAttributeDefinitionClass =
                                                  classForName("merant.adm.dimensions.objects.LocalAttributeDefinition")) :
                                              localAttributeDefinitionClass));

                        // Set the mandatory and updatable values as existing on the attribute
                        localAttrDef
                            .setAttrValue("-AdmAttrNames.ATTRDEF_IS_MANDATORY",
                                          new Boolean(admAttrDef.isMandatory()));
                        localAttrDef
                            .setAttrValue("-AdmAttrNames.ATTRDEF_IS_UPDATABLE",
                                          new Boolean(admAttrDef.isUpdatable()));
                        localAttrDef.setAttrValue("-AdmAttrNames.attrdef_is_display",
                                                  new Boolean(isDisplayed));

                        com.fenmemex.dmclient.objects.AttributeDefinition attrDef =
                            new AttributeDefinitionImpl(localAttrDef,
                                                    getConnection());

                        // Each local definition is kept next to its wrapper so the batch command
                        // below can work on all of them together.
                        localAttrDefs.add(localAttrDef);
                        attributes.add(attrDef);
                    }
                }
            }
            // The list is cached before the batch command runs, so it stays cached even if that
            // command then throws.
            attributesForRoleSection.put(roleSection, attributes);

            // Build a WithAttrs.Get command
            if (localAttrDefs.size() > 0) {
                // One WithAttrs.Get command covers every local definition built above and asks for
                // the listed attribute names; it is skipped when no attribute was displayed.
                Cmd getObjCmd =
                    AdmCmd.getCmd("WithAttrs.Get", localAttrDefs);
                List attrNames = new ArrayList();
                attrNames.add("-AdmAttrNames.id");
                attrNames.add("-AdmAttrNames.ATTRDEF_IS_ALLREVS");
                attrNames.add("-AdmAttrNames.ATTRDEF_IS_PREVREV");
                attrNames.add("-AdmAttrNames.ATTRDEF_KEEP_UPDATE_HISTORY");
                attrNames.add("-AdmAttrNames.ATTRDEF_IS_SENSITIVE");
                attrNames.add("-AdmAttrNames.ATTRDEF_IS_CATDISP");
                attrNames.add("-AdmAttrNames.ATTRDEF_IS_AUTOPOPULATED");
                attrNames.add("-AdmAttrNames.ATTRDEF_ATTRNO");
                attrNames.add("-AdmAttrNames.ATTRDEF_DISPLAYLENGTH");
                attrNames.add("-AdmAttrNames.ATTRDEF_DISPLAYWIDTH");
                attrNames.add("-AdmAttrNames.ATTRDEF_DISPLAYHEIGHT");
                attrNames.add("-AdmAttrNames.ATTRDEF_DISPLAYORDER");
                attrNames.add("-AdmAttrNames.ATTRDEF_ACTUALWIDTH");
                attrNames.add("-AdmAttrNames.ATTRDEF_LOVCOLUMN");
                attrNames.add("-AdmAttrNames.ATTRDEF_MCBCOLUMN");
                attrNames.add("-AdmAttrNames.ATTRDEF_ATTRTYPE");
                attrNames.add("-AdmAttrNames.ATTRDEF_DATATYPE");
                attrNames.add("-AdmAttrNames.ATTRDEF_PROMPT");
                attrNames.add("-AdmAttrNames.ATTRDEF_VALIDATION_GROUP_NAME");
                attrNames.add("-AdmAttrNames.ATTRDEF_TYPE_NAME");
                attrNames.add("-AdmAttrNames.ATTRDEF_TYPE_OBJ");
                attrNames.add("-AdmAttrNames.attrdef_type_uid");
                attrNames.add("-AdmAttrNames.ATTRDEF_VALIDSET_UID");
                attrNames.add("-AdmAttrNames.attrdef_help_message");
                attrNames.add("-AdmAttrNames.attrdef_default_value");
                attrNames.add("-AdmAttrNames.attrdef_validset_obj");
                getObjCmd.setAttrValue("-CmdArguments.attributeNames",
                                       attrNames);
                getObjCmd.execute();
            }
        } catch (AdmException e) {
            ExceptionHandler.handleException(e);
        } finally {
            DimensionsConnectionManager.unsetThreadConnection(dc);
        }

        // Read from the map rather than a local variable, so a failure before the put returns
        // null.
        return (List)attributesForRoleSection.get(roleSection);
    }

    /**
     * Helper method to return the current available next status for the
     * supplied admObj.
     * @param type AdmObject to find the next status for.
     * @return The next status, otherwise <code>null</code> if no next status
     *         available.
     */
    private static String getAdmObjectNextState(AdmObject type) {
        // Stays null when the next_states list is null or empty, and when the lookup throws
        // AdmException.
        String nextStatus = null;

        try {
            List nextStates = (List)AdmCmd.getAttributeValue(type,"-AdmAttrNames.next_states");

            if (nextStates != null && nextStates.size() > 0) {
                    // Only the first entry of next_states is used, e.g. a list of two statuses
                    // gives back just the first.
                    nextStatus = (String)nextStates.get(0);
            }

        } catch (AdmException ae) {
            // Leave the next status as null
        }
        return nextStatus;
    }

    /**
     * Clears every cache: the next getter call rebuilds its collection, and the default role
     * section is queried again.
     */
    public void flush() {
        blocks = null;
        sfsvAttributes = null;
        sfmvAttributes = null;
        defaultRoleSection = "";
        defaultRoleSectionQueried = false;
        roleNames = null;
        // A new map replaces the old one instead of clearing it, so lists already handed to
        // callers stay unchanged.
        attributesForRoleSection = new HashMap();
    }

    static Class classForName(String className) {
        try {
            return Class.forName(className);
        } catch (ClassNotFoundException e) {
            // A missing class is turned into NoClassDefFoundError, an Error, which the
            // AdmException catch blocks in this class do not intercept.
            throw new NoClassDefFoundError(e.getMessage());
        }
    }
}
