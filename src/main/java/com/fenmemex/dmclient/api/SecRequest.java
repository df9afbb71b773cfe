package com.fenmemex.dmclient.api;

//start devpartners accessor - do not edit between this line and end devpartners accessor
/**
 * Represents a request in a secondary catalog in a Serena Dimension CM repository.
 * This request object has limited capabilities in amend/update operations as required
 * by the secondary catalog where this object belongs to. All of the amend/update operations
 * throws <code>UnsupportedOperationException</code>. Use <code>moveToCatalog()</code> method
 * in SecRequest to move a request in secondary catalog to primary catalog, and then 
 * call the amend/update operations on the returned request.
 */

public interface SecRequest extends BaseRequest 
{
}
//end devpartners accessor - do not edit between this line and end devpartners accessor
