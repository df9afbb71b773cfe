/*
 * Wraps a release template of a given product: it reads the template's id, originator and creation
 * date, hands out a lazily built rules collection, copies rules from another template, and lists
 * the releases that use it. The product name is fixed at construction and passed to the rules
 * collection and to the rule-copy helper. copyRules and getReleases bind this object's connection
 * to the current thread around their helper calls and restore the previous binding in a finally
 * block.
 */
package com.fenmemex.dmclient.api;

import com.fenmemex.dmclient.collections.ReleaseTemplateRules;
import com.fenmemex.dmclient.impl.helpers.AdmCreator;
import com.fenmemex.dmclient.impl.helpers.AdmLister;
import com.fenmemex.dmclient.objects.Release;
import com.fenmemex.dmclient.objects.ReleaseTemplate;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import merant.adm.dimensions.objects.core.AdmObject;
import merant.adm.exception.AdmException;

/**
 * The Release Template Object.
 * <p>
 * The release templates objects under the DatabaseAdmin object inherit from this object and implements this class.
 */
class ReleaseTemplateImpl extends DimensionsObjectImpl implements
		ReleaseTemplate
{
	/**
	 * Built on the first getRules call and reused afterwards.
	 */
	private ReleaseTemplateRules templateRules;
	/**
	 * Product the template belongs to; never null once constructed.
	 */
	String productName;

	public ReleaseTemplateImpl(AdmObject templateObj, String productName, DimensionsConnection conn) {
		super(templateObj, conn);

		// The check runs after super, and a null product name fails construction with a
		// NullPointerException.
		if (productName == null)
			throw new NullPointerException("Error: productName is null.");

		this.productName = productName;
	}

	/*
	 * @see com.fenmemex.dmclient.objects.ReleaseTemplate#getName()
	 */
	public String getName() throws DimensionsRuntimeException {
		checkState();

		String value = null;

		try {
			value = (String) admObj.getAttrValue("-AdmAttrNames.id");
		} catch (AdmException e) {
			ExceptionHandler.handleException(e);
		}

		return value;
	}

	/*
	 * @see com.fenmemex.dmclient.objects.ReleaseTemplate#getCreatedBy()
	 */
	public String getCreatedBy() throws DimensionsRuntimeException {
		checkState();

		String value = null;

		try {
			value = (String) admObj.getAttrValue("-AdmAttrNames.originator");
		} catch (AdmException e) {
			ExceptionHandler.handleException(e);
		}

		return value;
	}

	/*
	 * @see com.fenmemex.dmclient.objects.ReleaseTemplate#getCreationDate()
	 */
	public String getCreationDate() throws DimensionsRuntimeException {
		checkState();

		String value = null;

		try {
			value = (String) admObj.getAttrValue("-AdmAttrNames.create_date");
		} catch (AdmException e) {
			ExceptionHandler.handleException(e);
		}

		return value;
	}

	/*
	 * @see com.fenmemex.dmclient.objects.ReleaseTemplate#getRules()
	 */
	public ReleaseTemplateRules getRules()
			throws DimensionsRuntimeException
	{
		// Created on first use without a checkState call; later calls return the same collection.
		if (templateRules == null)
			templateRules = new ReleaseTemplateRulesCollection(this, productName, getConnection());

		return templateRules;
	}

	/*
	 * @see com.fenmemex.dmclient.objects.ReleaseTemplate#copyRules(com.fenmemex.dmclient.objects.ReleaseTemplate)
	 */
	public void copyRules(ReleaseTemplate sourceTemplate)
			throws DimensionsRuntimeException
	{
		checkState();

		if (sourceTemplate == null)
			throw new NullPointerException("Error: sourceTemplate is null.");

		// The connection is bound to the current thread for the helper call and is restored in
		// finally.
		DimensionsConnection dc = DimensionsConnectionManager.setThreadConnection(getConnection());

		try {
			// The helper gets the product name, this template's object and then the source
			// template's object; the cast requires the source to be a DimensionsObjectImpl,
			// otherwise a ClassCastException is thrown.
			AdmCreator.copyRTRules(productName, getAdmObject(), ((DimensionsObjectImpl)sourceTemplate).getAdmObject());
		}
		catch(AdmException e) {
			ExceptionHandler.handleException(e);
		}
		finally {
			// Restores whatever connection was bound before, even when the helper throws.
			DimensionsConnectionManager.unsetThreadConnection(dc);
		}
	}

	/*
	 * @see com.fenmemex.dmclient.objects.ReleaseTemplate#getReleases()
	 */
	public List getReleases() throws DimensionsRuntimeException {
		checkState();

		DimensionsConnection dc = DimensionsConnectionManager.setThreadConnection(getConnection());

		List releaseList = null;

		try {
			List admReleaseList = AdmLister.getReleasesUsingReleaseTemplateList(getAdmObject());

			// A null list from the helper yields an empty read-only list; the finally block still
			// restores the thread connection on this early return.
			if (admReleaseList == null)
				return Collections.unmodifiableList(new ArrayList());

			// Presized to the server list; null entries are skipped, so a list of r1, null, r2
			// yields two ReleaseImpl objects.
			releaseList = new ArrayList(admReleaseList.size());

			for (int i = 0; i < admReleaseList.size(); i++) {
		        AdmObject admReleaseObj = (AdmObject)admReleaseList.get(i);
		        if (admReleaseObj != null)  {
		        	Release releaseImpl = new ReleaseImpl(admReleaseObj, getConnection());
		        	releaseList.add(releaseImpl);
		        }
			}
		}
		catch(AdmException e) {
			ExceptionHandler.handleException(e);
		}
		finally {
			DimensionsConnectionManager.unsetThreadConnection(dc);
		}

		// Callers get a read-only view and cannot add or remove releases through it.
		return Collections.unmodifiableList(releaseList);
	}
}
