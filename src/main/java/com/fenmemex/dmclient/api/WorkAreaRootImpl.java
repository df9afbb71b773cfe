package com.fenmemex.dmclient.api;

import com.fenmemex.dmfile.BaseMetadata;
import com.fenmemex.dmfile.DirectoryPropsMetadata;
import com.fenmemex.dmfile.ItemPropsMetadata;
import com.fenmemex.dmfile.metadb.IMetadataStorage;
import com.fenmemex.dmfile.metadb.MetadataException;
import com.fenmemex.dmfile.metadb.MetadataProvider;

import java.io.File;

class WorkAreaRootImpl implements WorkAreaRoot {
	
	/**
	 * The empty default is replaced in the constructor, so a null argument leaves this field null.
	 */
	private String _rootDirectory = "";
	
	/**
	 * Instantiate a WorkAreaRoot object for a root directory
	 * @param rootDirectory The path for the root directory of the client side work area
	 * @see com.fenmemex.dmclient.api.WorkAreaRoot
	 */
	protected WorkAreaRootImpl(String rootDirectory) {
		
		_rootDirectory = rootDirectory;
	
	}

	/**
	 * Marks the place in which to store item and directory metadata
	 * @param file The actual file/directory to be registered for metadata
	 * @exception DimensionsRuntimeException In case of an error
	 * @see com.fenmemex.dmclient.objects.WorkAreaDetails
	 */
	public void add(File file) throws DimensionsRuntimeException {
		
		
		// Only file is checked against null and existence. The root directory is not used, so any
		// existing path is accepted.
		if (file == null) {
			throw new DimensionsRuntimeException("File not specified");
		} else if (!file.exists()) {
			throw new DimensionsRuntimeException("File does not exist: " + file.getAbsolutePath());
		}

		
		BaseMetadata baseMetadata = null;
		ItemPropsMetadata itemPropsMetadata = null;
		DirectoryPropsMetadata dirPropsMetadata = null;
		
		
		
		if (file.isFile()) {
			itemPropsMetadata = new ItemPropsMetadata();
			// Files and directories get the same resolution and version so both metadata kinds are
			// written alike.
			itemPropsMetadata.setResolution(5);
			baseMetadata = itemPropsMetadata; 
		} 
		else {
			dirPropsMetadata = new DirectoryPropsMetadata();
			dirPropsMetadata.setResolution(5);
			baseMetadata = dirPropsMetadata; 
		}
		
		baseMetadata.setVersion("10.2");
			
		MetadataProvider metadataProvider = MetadataProvider.providerFor(file.getAbsolutePath(), file.isFile());
				
		try {
			// If metadata already exists the method returns without writing, so repeated calls
			// never overwrite it; the finally block still closes the provider.
			if (metadataProvider.metadataExists((file.isFile() ? IMetadataStorage.MetadataTypes.MT_ITEMPROPS : IMetadataStorage.MetadataTypes.MT_DIRPROPS), file.getAbsolutePath())) {
				//metadata exists, do nothing
				return;
			}
			metadataProvider.write(file.getAbsolutePath(), baseMetadata);
		 } catch (MetadataException ex) {
			 throw new DimensionsRuntimeException("Failed to write metadata for file: " + file.getPath(), ex);
		 } finally {
			// Closes the provider whether the write succeeds or fails.
			metadataProvider.close();
		 }

	}
	
	
	/**
	 * Retrive the path of the root directory registered with this instance
	 * @return The path of the root directory
	 * @exception DimensionsRuntimeException In case of an error
	 * @see com.fenmemex.dmclient.objects.WorkAreaDetails
	 */
	public String getRootDirectory() throws DimensionsRuntimeException {
		
		return _rootDirectory;
		
	}
			

}
