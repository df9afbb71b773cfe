/*
 * Declares a request relationship type that belongs to a Product. It has a name and description
 * that can be changed, a read-only RelationshipClass and a save() method.
 */
package com.fenmemex.dmclient.objects;

import com.fenmemex.dmclient.api.DimensionsRuntimeException;

public interface RequestRelationshipType extends DimensionsObject {
   Product getProduct() throws DimensionsRuntimeException;

   String getName() throws DimensionsRuntimeException;

   void setName(String name) throws DimensionsRuntimeException;

   String getDescription() throws DimensionsRuntimeException;

   void setDescription(String description) throws DimensionsRuntimeException;

   /**
    * Only the relationship class and the product have no setters.
    */
   RelationshipClass getRelationshipClass()
         throws DimensionsRuntimeException;

   void save() throws DimensionsRuntimeException;
}
