/*
 * Keeps the baseline templates of one product as a named collection, with names trimmed and
 * upper-cased before lookup or removal. The protected hooks override
 * DimensionsObjectCollectionImpl methods and do the server work through the AdmGetter, AdmLister,
 * AdmCreator and AdmDeletor helpers. Lookup, listing and creation are scoped by the class held in
 * mScope. Each AdmException is handed to ExceptionHandler.handleException.
 */
package com.fenmemex.dmclient.api;

import com.fenmemex.dmclient.collections.BaselineTemplates;
import com.fenmemex.dmclient.impl.helpers.AdmCreator;
import com.fenmemex.dmclient.impl.helpers.AdmDeletor;
import com.fenmemex.dmclient.impl.helpers.AdmGetter;
import com.fenmemex.dmclient.impl.helpers.AdmLister;
import com.fenmemex.dmclient.objects.BaselineTemplate;
import com.fenmemex.dmclient.objects.BaselineTemplateDetails;
import com.fenmemex.dmclient.objects.DimensionsObject;
import com.fenmemex.dmclient.objects.DimensionsObjectDetails;
import com.fenmemex.dmclient.objects.Product;

import java.util.List;

import merant.adm.dimensions.objects.core.AdmObject;
import merant.adm.exception.AdmException;

class BaselineTemplatesCollection extends DimensionsObjectCollectionImpl
    implements BaselineTemplates
{
    /**
     * Scope class passed to the getter, lister and creator calls; it is set once in the
     * constructor.
     */
    private Class mScope;

    /**
     *  creates a new <code>BaselineTemplatesCollection</code>.
     * @param parent the parent object
     * @param scope the scope this collection is in
     * @param connection the connection to query against
     */
    public BaselineTemplatesCollection(Product parent, Class scope, DimensionsConnection connection)
    {
        super(parent, connection);
        mScope = scope;
    }

    /**
     * Gets the product scope.
     *
     * @return product scope
     */
    Product getProductScope()
    {
        // The cast holds because the constructor only accepts a Product parent; this product's
        // name goes into each BaselineTemplateImpl built by getImplObjectByName.
        return (Product) getParent();
    }

    public BaselineTemplate get(String name) throws DimensionsRuntimeException
    {
        if (name != null)
        {
            // Normalizes the key, so " bt1 " and "BT1" look up the same template; a null name is
            // passed on unchanged to getInternal.
            name = name.trim().toUpperCase();
        }
        return (BaselineTemplate) super.getInternal(name);
    }

    public BaselineTemplate add(BaselineTemplateDetails details) throws DimensionsRuntimeException
    {
        // The details' name is used as the key as given, without trimming or upper-casing; null
        // details fail with a NullPointerException on getName().
        return (BaselineTemplate) internalAdd(details.getName(), details);
    }

    public DimensionsObject add(DimensionsObjectDetails details) throws DimensionsRuntimeException {
        // Null and any type other than BaselineTemplateDetails are rejected with
        // DimensionsRuntimeException before the typed add runs.
        if (!(details instanceof BaselineTemplateDetails)) {
            throw new DimensionsRuntimeException("Error: unsupported object type.");
        }
        return add((BaselineTemplateDetails) details);
    }

    public DimensionsObjectDetails remove(String name) throws DimensionsRuntimeException
    {
        if (name != null)
        {
            // Same normalization as get, so remove(" bt1 ") removes the template named BT1.
            name = name.trim().toUpperCase();
        }
        return super.removeInternal(name);
    }

    public BaselineTemplateDetails remove(BaselineTemplate object) throws DimensionsRuntimeException
    {
        // A null argument fails at once here; the removal itself goes by name through
        // remove(String).
        if (object == null)
            throw new NullPointerException();

        return (BaselineTemplateDetails) remove(object.getName());
    }

    public DimensionsObjectDetails remove(DimensionsObject object) throws DimensionsRuntimeException {
        // Null and other object types are rejected here, so the NullPointerException in the typed
        // remove is reached only by calling it directly.
        if (!(object instanceof BaselineTemplate)) {
            throw new DimensionsRuntimeException("Error: unsupported object type");
        }
        return remove((BaselineTemplate) object);
    }

    /* (non-Javadoc)
     * @see com.fenmemex.dmclient.api.DimensionsObjectCollectionImpl#getImplObjectByName(java.lang.String)
     */
    protected DimensionsObject getImplObjectByName(String name) throws DimensionsRuntimeException
    {
        AdmObject admObj = null;
        try {
            // Looks the template up by id within mScope; admObj stays null if the getter throws
            // and handleException returns.
            admObj = AdmGetter.getBaselineTemplateById(name, mScope);
        }
        catch(AdmException e) {
            ExceptionHandler.handleException(e);
        }
        // A missing template gives null; a found one is wrapped with the owning product's name and
        // this collection's connection.
        return admObj!=null ? new BaselineTemplateImpl(admObj, getProductScope().getName(), getConnection()) : null;
    }

    /* (non-Javadoc)
     * @see com.fenmemex.dmclient.api.DimensionsObjectCollectionImpl#getObjectList()
     */
    protected List getObjectList() throws DimensionsRuntimeException
    {
        List list = null;

        try {
            // The list stays null if the lister throws and handleException returns.
            list = AdmLister.getBaselineTemplateList(mScope);
        }
        catch(AdmException e) {
            ExceptionHandler.handleException(e);
        }

        return list;
    }

    /* (non-Javadoc)
     * @see com.fenmemex.dmclient.api.DimensionsObjectCollectionImpl#getObjectName(merant.adm.dimensions.objects.core.AdmObject)
     */
    protected String getObjectName(AdmObject admObj) throws DimensionsRuntimeException
    {
        String id = null;
        try {
            // The object's id is the name under which it is kept in this collection.
            id = admObj.getId();
        } catch (AdmException e) {
            ExceptionHandler.handleException(e);
        }
        return id;
    }

    /* (non-Javadoc)
     * @see com.fenmemex.dmclient.api.DimensionsObjectCollectionImpl#runCreateCommand(com.fenmemex.dmclient.objects.DimensionsObjectDetails)
     */
    protected void runCreateCommand(DimensionsObjectDetails details) throws DimensionsRuntimeException
    {
        try {
            // The parent is cast to ProductImpl to reach its AdmObject, and the new template is
            // created under that product within mScope.
            AdmCreator.createBaselineTemplate((BaselineTemplateDetails) details, ((ProductImpl) getParent()).getAdmObject(), mScope);
        }
        catch(AdmException e) {
            ExceptionHandler.handleException(e);
        }
    }

    /* (non-Javadoc)
     * @see com.fenmemex.dmclient.api.DimensionsObjectCollectionImpl#runDeleteCommand(com.fenmemex.dmclient.objects.DimensionsObject)
     */
    protected DimensionsObjectDetails runDeleteCommand(DimensionsObject object) throws DimensionsRuntimeException
    {
        BaselineTemplate template = (BaselineTemplate)object;
        // Details are captured from the template before the delete call, so the returned snapshot
        // describes the template as it was before removal.
        BaselineTemplateDetails details = new BaselineTemplateDetails(template);

        try {
            AdmDeletor.deleteObject((DimensionsObjectImpl) template);
        }
        catch(AdmException e) {
            ExceptionHandler.handleException(e);
        }

        return details;
    }
}
