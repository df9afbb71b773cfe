/*
 * Holds a static Class slot for each Dimensions object class named in AdmClassNames, plus a helper
 * that finds a class by its fully qualified name. AdmClassNames calls the helper while computing
 * its constants and writes each result back into the matching slot, so both types end up holding
 * the same Class objects. Nothing in this type fills the slots itself.
 */
package com.fenmemex.dmclient.impl.helpers;

/**
 * Cache of the classes resolved by name for {@link AdmClassNames}.
 */
class AdmClassLoader {
    
    /**
     * These slots start out null and stay null until an AdmClassNames constant initializer stores
     * the class it loaded. Because they are package-private and not final, other code in this
     * package can also read or set them. A slot that is already non-null makes the matching
     * constant reuse that Class instead of loading it again.
     */
    static Class localAttributeDefinition;        
    static Class attributeBlock;            
    static Class attributeDefinition;        
    static Class attributeUpdateRule;
    static Class baseDatabase;                    
    static Class baseline;                        
    static Class baselineCode;
    static Class template;            
    static Class baselineTemplateRule;            
    static Class branch;                            
    static Class browseTemplate;                    
    static Class stage;                            
    static Class buildProject;                    
    static Class fileArea;                        
    static Class chdocRelationshipName;        
    static Class changeDocument;                        
    static Class part;                            
    static Class format;                            
    static Class item;                            
    static Class library;                        
    static Class itemTypeGroup;                    
    static Class relationshipName;                
    static Class itemRelationshipType;             
    static Class lifeCycle;                        
    static Class lifeCycleImage;                    
    static Class lifeCycleStateTransition;         
    static Class lifeCycleState;                  
    static Class lcbtdplAssignment;                 
    static Class netBaseDatabase;                 
    static Class typePriming;          
    static Class primedAttributeMapping;   
    static Class product;                       
    static Class release;                         
    static Class releaseTemplate;                 
    static Class releaseTemplateRule;       
    static Class replItemMasterConfig;          
    static Class replItemSubordinateConfig;    
    static Class replBlnMasterConfig;            
    static Class replBlnSubordinateConfig;     
    static Class replChdocMasterConfig;       
    static Class replChdocSubordinateConfig;  
    static Class userReportDefinition;           
    static Class userReportFile;                 
    static Class roleDefinition;                 
    static Class roleAssignment;                 
    static Class secChangeDocument;             
    static Class externalRequest;               
    static Class type;                        
    static Class validset;                        
    static Class validCMRelationship;        
    static Class user;                            
    static Class workSet;                        
    static Class preservationPolicy;          
    static Class preservationRule;             
    
    /**
     * Class.forName with one argument looks the name up through the class loader that loaded
     * AdmClassLoader, and it initializes the class it finds, running that class's static
     * initializers. The checked ClassNotFoundException is rethrown as NoClassDefFoundError, which
     * is an Error, so interface constant initializers can call this method directly even though
     * they cannot throw checked exceptions. Only the message is carried over, not the original
     * exception as cause.
     */
    static Class loadClass(final String className) {
        try {
            return Class.forName(className);
        } catch (final ClassNotFoundException e) {
            throw new NoClassDefFoundError(e.getMessage());
        }
    }
}
