package com.fenmemex.dmclient.objects;

/**
 * This class used to create an {@link UploadExclusion @UploadExclusion}.
 * 
 *
 */
public class UploadExclusionDetails implements DimensionsObjectDetails
{
	/**
	 * The pattern stays null until it is set through the constructor or setFileName.
	 */
	private String filePattern = null;

	/** Default constructor */
	public UploadExclusionDetails(){}

	/**
	 * This constructor initializes this {@link UploadExclusionDetails}
	 * with the given file name pattern.
	 * @param fileNamePattern - pattern to match file names
	 */
	public UploadExclusionDetails( String fileNamePattern )
	{
		filePattern = fileNamePattern;
	}

	/**
	 * This constructor initializes this {@link UploadExclusionDetails}
	 * from existing upload exclusion
	 * @param exc - pre-existing upload exclusion
	 */
	public UploadExclusionDetails( UploadExclusion exc )
	{
		// check parameter
		if (exc == null)
		{
			// This fails immediately with a clear message rather than at exc.getName().
			throw new NullPointerException("Error: upload exclusion is null");
		}
		// assign exclusion details from upload exclusion
		setFileName(exc.getName());
	}

	/**
	 * This method returns the file name associated with the exclusion
	 * @return the file name associated with the exclusion
	 */
	public String getFileName()
	{
		return filePattern;
	}

	/**
	 * This method sets the file name associated with the exclusion
	 * @param fileName - the file pattern associated with the exclusion
	 */
	public void setFileName( String fileName )
	{
		filePattern = fileName;
	}

}
