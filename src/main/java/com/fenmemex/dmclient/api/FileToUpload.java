package com.fenmemex.dmclient.api;

import com.fenmemex.dmfile.FilePath;
import com.fenmemex.dmfile.FilePlatforms;
import com.fenmemex.dmfile.ItemMetadata;
import com.fenmemex.dmfile.MetadataFiles;
import com.fenmemex.dmfile.MetadataUtils;
import com.fenmemex.dmfile.metadata.MetadataRecord;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Container object for files to be checked into Dimensions.
 * 
 * Do not create instances of this class directly, they are returned
 * by the static scanning methods of this class.
 */
public class FileToUpload {
	/** File has not been changed from Dimensions version and does not need
	 * to be checked in.  Returned by {@link #getDiffType()}.
	 */
	public static final int UNCHANGED  = 0x0001;
	/** File has been modified from Dimensions version and needs
	 * to be checked in.  Returned by {@link #getDiffType()}.
	 */
	public static final int MODIFICATION  = 0x0002;
	/** Metadata exists for the file but the local file is missing.
	 * Returned by {@link #getDiffType()}.
	 */
	public static final int DELETION  = 0x0004;
	/** File has been added locally and needs to be added to Dimensions.
	 * Returned by {@link #getDiffType()}.
	 */
	public static final int ADDITION  = 0x0008;
	
	/**
	 * Metadata files whose absolute path ends with this token are taken as item metadata records.
	 * Every other entry in the metadata directory is skipped.
	 */
	private static final String metadataItemToken = "metadata-item";

	FileToUpload() {};
	
	/**
	 * This constructor allows creating a <code>FileToUpload</code> from an
	 * existing object of type
	 * <code>merant.adm.dimensions.objects.FileToUpload</code>
	 */
	FileToUpload(merant.adm.dimensions.objects.FileToUpload file) {
		// The commands and leaf revisions are appended one by one into this object's own lists.
		// Later changes to the source lists do not reach this object.
		List fileCommands = file.getCommands();
		
		for (int i = 0; i < fileCommands.size(); i++) {
			addCommand((String)fileCommands.get(i));
		}
		setDiffType(file.getDiffType());
		setFileName(file.getFileName());
		setMessage(file.getMessage());
		setStatus(file.getStatus());
		setProjectPath(file.getWorksetPath());
		setChecksum(file.getCheckSum());
		setFetchSize(file.getFetchSize());
		setFileVersion(file.getFileVersion());
		setIsExtracted(file.getIsExtracted());
		setIsHeaderSubst(file.getIsHeaderSubst());
		setItemSpec(file.getItemSpec());
		setMetadataItemSpec(file.getMetdataItemSpec());
		setItemStatus(file.getItemStatus());
		setItemUid(file.getItemUid());
		setModifiedTime(file.getModifiedTime());
		setMovedFrom(file.getMovedFrom());
		setVersion(file.getVersion());
		setTipRevision(file.getTipRevision());
		setLeafRevisions(file.getLeafRevisions());
		setCause(file.getCause());
	}
	
	// properties
	private String fileName = "";
	private String projectPath = "";
	private String version = "";
	private String mdItemSpec = "";
	private String itemSpec = "";
	private String itemStatus = "";
	private String message = "";
	private String status = "";
	private String movedFrom = "";
	private String tipRevision = "";
	private String cause ="";
	/**
	 * A value of -1 means no diff type has been assigned yet. The scanning methods always replace
	 * it with one of the four flag constants.
	 */
	private int diffType = -1;
	private int fileVersion = -1;
	private byte checksum[];
	/**
	 * A value of -1 marks the UID, fetch size and modified time as unknown. This is the case for a
	 * local file that has no metadata.
	 */
	private long itemUid = -1;
	private long fetchSize = -1;
	private long modifiedTime= -1;
	private boolean isExtracted;
	private boolean isHeaderSubst;
	private boolean isItemStatusHex = false;
	private boolean isItemSpecHex = false;
	private List leafRevisions = new ArrayList();
	private List commands = new ArrayList();
	
	// Set Methods
	/**
	 * @param fileName The file to which this FileToUpload refers.
	 */
	void setFileName(String fileName) {
		this.fileName = fileName;
	}
	
	/**
	 * @param worksetPath The project-relative path of the object to
	 * which this FileToUpload refers.
	 */
	void setProjectPath(String worksetPath) {
		this.projectPath = worksetPath;
	}
	
	void setDiffType(int diffType) {
		this.diffType = diffType;
	}

	void addCommand(String command) {
		commands.add(command);
	}
	
	void setMessage(String message) {
		this.message = message;
	}
	
	void setItemUid(long itemUid) {
		this.itemUid= itemUid;
	}
	
	void setItemSpec(String itemSpec) {
		this.itemSpec = itemSpec; 
	}
	
	void setMetadataItemSpec(String itemSpec) {
		this.mdItemSpec = itemSpec; 
	}
	
	void setItemStatus(String itemStatus) {
		this.itemStatus = itemStatus;
	}
	
	void setModifiedTime(long modifiedTime) {
		this.modifiedTime = modifiedTime;
	}
	
	void setIsHeaderSubst(boolean isHeaderSubst) {
		this.isHeaderSubst = isHeaderSubst;
	}
	
	void setIsItemSpecHex(boolean isItemSpecHex) {
		this.isItemSpecHex = isItemSpecHex;
	}
	
	void setIsItemStatusHex(boolean isItemStatusHex) {
		this.isItemStatusHex = isItemStatusHex;
	}
	
	void setIsExtracted(boolean isExtracted) {
		this.isExtracted = isExtracted;
	}
	
	void setMovedFrom(String movedFrom) {
		this.movedFrom = movedFrom;
	}
	
	void setFileVersion(int fileVersion) {
		this.fileVersion = fileVersion;
	}
	
	void setFetchSize(long fetchSize) {
		this.fetchSize = fetchSize;
	}

	void setChecksum(byte[] checksum) {
		this.checksum = checksum;
	}
	
	void setVersion(String version) {
		this.version = version;
	}
	
	void setStatus(String status) {
		this.status = status;
	}

	void setTipRevision(String tipRevision) {
		this.tipRevision = tipRevision;
	}
	
	void addLeafRevision(String leafRevision) {
		this.leafRevisions.add(leafRevision);
	}
	
	/**
	 * This appends to the entries already present rather than replacing them. Calling it twice
	 * duplicates the revisions.
	 */
	void setLeafRevisions(List leafRevisions) {
		for (int i = 0; i < leafRevisions.size(); i++) {
			this.leafRevisions.add(leafRevisions.get(i));
		}
	}
	
	void setCause(String cause) {
		this.cause = cause;
	}
	// Get Methods
	/**
	 * Returns the name of this local file.
	 */
	public String getFileName() {
		return this.fileName;
	}
	
	/**
	 * Returns the diff type of this file, such as {@link #UNCHANGED}
	 * or {@link #MODIFICATION}.
	 */
	public int getDiffType() {
		return this.diffType;
	}
	
	/**
	 * Returns the version of this file.
	 */
	public String getVersion() {
		return this.version;
	}
	
	/**
	 * Returns the UID of the item.
	 */
	public long getItemUid() {
		return this.itemUid;
	}
	
	/**
	 * Returns the Dimensions item ID as held in the metadata file.
	 */
	public String getItemSpec() {
		return this.itemSpec;
	}

	/**
	 * Returns the metadata item spec.
	 */
	public String getMetadataItemSpec() {
		return this.mdItemSpec;
	}
	
	/**
	 * Returns the file version.
	 */
	public int getFileVersion() {
		return this.fileVersion;
	}
	
	/**
	 * Returns the checksum of this local file.
	 */
	public byte[] getCheckSum() {
		return this.checksum;
	}
	
	/**
	 * Returns the size of this local file.
	 */
	public long getFetchSize() {
		return this.fetchSize;
	}
	
	/**
	 * Returns the last modification time of this file.
	 */
	public long getModifiedTime() {
		return this.modifiedTime;
	}
	
	/**
	 * Returns true if this file is extracted.
	 */
	public boolean getIsExtracted() {
		return this.isExtracted;
	}
	
	/**
	 * Returns true if header substitution applies to this file.
	 */
	public boolean getIsHeaderSubst() {
		return this.isHeaderSubst;
	}
	
	/**
	 * Returns the item status from the local metadata file.
	 */
	public String getItemStatus() {
		return this.itemStatus;
	}
	
	/**
	 * Returns true if the item status is hex encoded.
	 */
	public boolean getIsItemStatusHex() {
		return this.isItemStatusHex;
	}
	
	/**
	 * Returns true if the item spec is hex encoded.
	 */
	public boolean getIsItemSpecHex() {
		return this.isItemSpecHex;
	}
	
	/**
	 * Returns the project or workset path of this file.
	 */
	public String getProjectPath() {
		return this.projectPath;
	}

	/**
	 * Returns the commands of this FileToUpload.
	 */
	public List getCommands() {
		// The live list is returned, so callers that modify it change this object.
		return this.commands;
	}
	
	/**
	 * Returns the message of this FileToUpload.
	 */
	public String getMessage() {
		return this.message;
	}
	
	/**
	 * Returns the status of this FileToUpload, such as {@link #STATUS_RESOLVED}.
	 */
	public String getStatus() {
		return this.status;
	}
	
	/**
	 * Returns the location from which this object was moved.
	 */
	public String getMovedFrom() {
		return this.movedFrom;
	}
	
	/**
	 * Returns the current tip revision.
	 */
	public String getTipRevision() {
		return this.tipRevision;
	}
	
	/**
	 * Returns the leaf revisions.
	 */
	public List getLeafRevisions() {
		return this.leafRevisions;
	}
	
	/**
	 * Returns the cause of the error.
	 */
	public String getCause() {
		return this.cause;
	}

	/** The object has not been resolved. */
	public static final String STATUS_UNRESOLVED = "UNRESOLVED";
	/** The object has been resolved. */
	public static final String STATUS_RESOLVED="RESOLVED";
	/** The object is not to be acted upon. */
	public static final String STATUS_IGNORED = "IGNORED";
	/** An error occurred when trying to act upon this object. */
	public static final String STATUS_ERROR = "ERROR";

	/**
	 * Scans all files in a directory and their associated metadata, if there is any.
	 * @param path The local directory to scan
	 * @param recursive Whether or not to scan this directory recursively.
	 * @return List
	 */
	public static List scanDirectory(String path, boolean recursive) {
	    // Scan contents
	    List<FileToUpload> result = new ArrayList<FileToUpload>();
	    // Both maps are keyed on the absolute local file name. A local file and its metadata
	    // record meet under the same key, which is how they are paired.
	    Map<String, FileToUpload> files = new HashMap<String, FileToUpload>();
	    Map<String, FileToUpload> metadataFiles = new HashMap<String, FileToUpload>();
	    scanFiles(path, recursive, files, metadataFiles);
	    
	    // Compare contents
		compareFilesAndMetadata(files, metadataFiles, result);
	    
	    return result;
	}
	
	/**
	 * Recurses into subdirectories if <code>recursive</code> is <code>true</code>
	 * and scans local contents and metadata files, populating partial
	 * metadata information for each entity.
	 * @param path The base directory to scan
	 * @param recursive Whether or not to scan this directory recursively.
	 * @param files The local files are stored in this map
	 * @param metadataFiles The metadata files are stored in this map
	 */
	private static void scanFiles(String path, boolean recursive, Map files, Map metadataFiles) {
		File file = new File(path);
		// The metadata for a directory is read before its entries are listed. A directory that
		// cannot be listed still contributes its metadata, so missing local files get reported as
		// deletions.
		scanMetadataFiles(path, metadataFiles);
		
		File[] fileList = file.listFiles();
		// This is null when the path is not a directory or cannot be read. Such a path adds no
		// local files.
		if (fileList == null) {
			return;
		}
		for (int i = 0; i < fileList.length; i++) {
			File localFile = fileList[i];
			
			// For each file, create a new object to reflect that file information
			String localFileName = localFile.getAbsolutePath();
			if (localFile.isDirectory()) {
				// Any subdirectory whose path contains the metadata directory name is skipped.
				// This keeps metadata files from being reported as additions.
				if (recursive && localFileName.indexOf(MetadataRecord.metadataDirname()) == -1) {
					scanFiles(localFileName, recursive, files, metadataFiles);
				}
			} else {
				FileToUpload fileToUpload = new FileToUpload();
				fileToUpload.setFileName(localFileName);
				fileToUpload.setModifiedTime(localFile.lastModified());
				files.put(localFileName, fileToUpload);
			}		
		}
	}
	
	/**
	 * Scans a single directory for metadata files only and populates
	 * data from metadata file into a <code>Map</code> keyed on the local file name.
	 * @param path The scanned path
	 * @param metadataFiles The metadata information is stored in this map
	 */
	private static void scanMetadataFiles(String path, Map metadataFiles) {
		String metadataDirPath = MetadataRecord.makeMetadataDirname(path);
		File file = new File(metadataDirPath);
		ItemMetadata metaData = null;		
		
		if (file == null) {
			return;
		}
		File[] files = file.listFiles();
		if (files == null) {
			return;
		}
		for (int i = 0; i < files.length; i++) {
			File metadataFile = files[i];
			String metaDataFileName = metadataFile.getAbsolutePath();
			// Entries that fail the check below are skipped. So is any metadata file that cannot
			// be opened or read.
			if (metaDataFileName.endsWith(metadataItemToken)) {
				// A null result means no local name can be derived from this metadata file, so it
				// is ignored.
				String rawFileName = MetadataRecord.makeLocalFilenameFromMetadataFilename(metaDataFileName);
				if (rawFileName != null) {
					FileToUpload fileToUpload = new FileToUpload();
					try {
						InputStream metaFile = new FileInputStream(metaDataFileName);
						metaData	= (ItemMetadata) MetadataFiles.read(metaFile);
						metaFile.close();
					} catch (FileNotFoundException e) {
						continue;
					} catch (IOException e) {
						continue;
					}
					Date modTime = metaData.getModTime();
					long metaDataTime = modTime.getTime();
					fileToUpload.setModifiedTime(metaDataTime);
					fileToUpload.setFileVersion(metaData.getFileVersion());
					byte[] checksum = metaData.getChecksum();
					fileToUpload.setChecksum(checksum);
					// For now this holds the metadata file's path. compareFilesAndMetadata
					// replaces it with the local file name when a matching local file exists.
					// Deletions keep the metadata path.
					fileToUpload.setFileName(metaDataFileName);
					fileToUpload.setVersion(metaData.getVersion());
					fileToUpload.setItemUid(metaData.getItemUid());
					fileToUpload.setItemSpec(metaData.getItemSpec());
					fileToUpload.setIsItemSpecHex(false);
					fileToUpload.setFetchSize(metaData.getFetchSize());
					fileToUpload.setIsExtracted(metaData.isExtracted());
					fileToUpload.setIsHeaderSubst(metaData.isHeaderSubst());
					fileToUpload.setItemStatus(metaData.getItemStatus());
					fileToUpload.setIsItemStatusHex(false);
					fileToUpload.setMovedFrom(metaData.getMovedFrom());
					// Store the FileToUpload in our Map
					metadataFiles.put(rawFileName, fileToUpload);
				}
			}
		}
	}
	
	/**
	 * Reconciles scanned file and metadata information to compile a list of objects
	 * for which we know local to Dimensions information.
	 * @param files The local files
	 * @param metadataFiles The local metadata files
	 * @param result The information for the reconciled files
	 */
	private static void compareFilesAndMetadata(Map files, Map metadataFiles, List result ) {
		// keySet and values of the same unmodified HashMap iterate in the same order, so keys[i]
		// pairs with elements[i].
		Object[] keys = files.keySet().toArray();
		Object[] elements = files.values().toArray();
		
		// Get file information for files
		for (int i = 0; i < keys.length; i++) {
			String key = (String)keys[i];
			FileToUpload fileObject = (FileToUpload)elements[i];
			
			// Determine whether metadata is a match for this file
			if (metadataFiles.containsKey(key)) {
				// Metadata exists, compare modtimes and determine diffType
				FileToUpload metaObject = (FileToUpload) metadataFiles.get(key);
				metaObject.setFileName(fileObject.getFileName());
				// An equal modified time is taken as unchanged without reading the file. Only when
				// the times differ is the size and checksum compared.
				if (metaObject.getModifiedTime() != fileObject.getModifiedTime()) {
					ItemMetadata localMetadata = new ItemMetadata();
					FileInputStream is = null;
					try {
						is = new FileInputStream(fileObject.getFileName());
						// This uses 1000 as the last argument, whereas scanSingleFile passes 10240
						// for the same step.
						MetadataUtils.populateItemMetadata(localMetadata, is, 1000);
					} catch (IOException e) {
						// A read failure cannot be compared, so it falls through to MODIFICATION
						// and the file gets checked in.
						localMetadata = null;
					} finally {
						try {
							if (is != null) {
								is.close();
							}
						} catch (IOException ignore) {
						    // ignored
						}
					}
					if (localMetadata != null) {
						if ( (localMetadata.getFetchSize() == metaObject.getFetchSize()) 
								&& (MetadataUtils.equals(localMetadata.getChecksum(), metaObject.getCheckSum())) ) {
							metaObject.setDiffType(UNCHANGED);	
						} else {
							metaObject.setDiffType(MODIFICATION);
						}						
					} else {
						// can't compare the files, force checkin
						metaObject.setDiffType(MODIFICATION);
					}
				} else {
					metaObject.setDiffType(UNCHANGED);	
				}
				result.add(metaObject);
			} else {
				fileObject.setDiffType(ADDITION);
				result.add(fileObject);
			}
			
		}
		
		// Get file information for metadata files that don't have a local file
		keys = metadataFiles.keySet().toArray();
		elements = metadataFiles.values().toArray();
		for (int i = 0; i < keys.length; i++) {
			String key = (String)keys[i];
			if (!files.containsKey(key)) {
				// Metadata exists ,but no local file, mark for deletion
				FileToUpload metadataFile = (FileToUpload) elements[i];
				metadataFile.setDiffType(DELETION);
				result.add(metadataFile);
			}
		}
	}
	
	/**
	 * Scans a single file and populates metadata from metadata file,
	 * if it exists. 
	 * @param path The full path to the file to scan
	 * @return FileToUpload representing the resolved file
	 */
	public static FileToUpload scanSingleFile(String path) {
		// The metadata path is derived from the file path alone. Whether the local file exists is
		// not checked first, and a missing file reads as lastModified 0.
		String metadataPath = MetadataRecord.makeItemMetadataFilename(path);
		
		File localFile = new File(path);
		long localModTime = localFile.lastModified();
		ItemMetadata metaData = null;
		FileToUpload fileToUpload = new FileToUpload();
		InputStream metaFile = null;
		try {
			metaFile = new FileInputStream(metadataPath);
			metaData	= (ItemMetadata) MetadataFiles.read(metaFile);
		} catch (FileNotFoundException e) {
			// Metadata is missing, mark the file as an addition
			fileToUpload.setFileName(path);
			fileToUpload.setDiffType(FileToUpload.ADDITION);
			return fileToUpload;
		} catch (IOException e) {
			// Metadata that exists but cannot be read yields null. Callers such as scanItems may
			// then hold null entries in their result.
			return null;
		} finally {
			try {
				if (metaFile != null) {
					metaFile.close();
				}
			} catch (IOException ignore) {
			    // ignored
			}
		}

		Date modTime = metaData.getModTime();
		long metaDataTime = modTime.getTime();
		fileToUpload.setModifiedTime(metaDataTime);
		fileToUpload.setFileVersion(metaData.getFileVersion());
		byte[] checksum = metaData.getChecksum();
		fileToUpload.setChecksum(checksum);
		fileToUpload.setFileName(path);
		fileToUpload.setVersion(metaData.getVersion());
		fileToUpload.setItemUid(metaData.getItemUid());
		fileToUpload.setItemSpec(metaData.getItemSpec());
		fileToUpload.setIsItemSpecHex(false);
		fileToUpload.setFetchSize(metaData.getFetchSize());
		fileToUpload.setIsExtracted(metaData.isExtracted());
		fileToUpload.setIsHeaderSubst(metaData.isHeaderSubst());
		fileToUpload.setItemStatus(metaData.getItemStatus());
		fileToUpload.setIsItemStatusHex(false);
		fileToUpload.setMovedFrom(metaData.getMovedFrom());
	
		// Determine whether metadata is a match for this file
		if (metaDataTime != localModTime) {
			// modtimes don't match, compare size and checksum
			ItemMetadata localMetadata = new ItemMetadata();
			FileInputStream is = null;
			try {
				is = new FileInputStream(localFile);
				// When the times differ, the size and checksum computed from the local content
				// decide the outcome. Equal values mean the file is still UNCHANGED.
				MetadataUtils.populateItemMetadata(localMetadata, is, 10240);
			} catch (IOException e)	{
				localMetadata = null;
			} finally {
				try {
					if (is != null) {
						is.close();
					}
				} catch (IOException ignore) {
				    // ignored
				}
			}
			if (localMetadata != null) {
				if ( (localMetadata.getFetchSize() == fileToUpload.getFetchSize()) 
						&& (MetadataUtils.equals(localMetadata.getChecksum(), fileToUpload.getCheckSum())) ) {
					fileToUpload.setDiffType(UNCHANGED);	
				} else {
					fileToUpload.setDiffType(MODIFICATION);
				}						
			} else {
				// can't compare the files, force checkin
				fileToUpload.setDiffType(MODIFICATION);
			}
		} else {
			fileToUpload.setDiffType(UNCHANGED);
		}

		return fileToUpload;
	}

	/**
	 * Scans a number of files on the local disk.
	 * @param items A list of strings representing files in a project or workset
	 * @param userDirectory The directory in which the items can be found locally
	 * @return List A list of <code>FileToUpload</code>s
	 */
	public static List scanItems(List items, String userDirectory) {
		List<FileToUpload> result = new ArrayList<FileToUpload>();
		
		for (int i = 0; i < items.size(); i++) {
			// The directory path is rebuilt on every pass because append modifies it in place.
			// Reusing one instance would chain the item paths together.
			FilePath directory = new FilePath(userDirectory, FilePlatforms.getPlatform());
			FilePath file = new FilePath((String)items.get(i), FilePlatforms.getPlatform());
			directory.append(file, 4);
			String localPath = directory.toOS();
			// The result has one entry per item, in item order. An entry is null when that item's
			// metadata could not be read.
			FileToUpload fileToUpload = scanSingleFile(localPath);
			result.add(fileToUpload);
		}
		return result;
	}
}
