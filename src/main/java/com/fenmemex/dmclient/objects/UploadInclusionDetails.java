package com.fenmemex.dmclient.objects;

/**
 * This class is used to create an {@link UploadInclusion @UploadInclusion}.
 * 
 *
 */
public class UploadInclusionDetails implements DimensionsObjectDetails
{

	private String filePattern = null;
	private String dataFormat  = null;
	private String itemType    = null;
	private String designPart  = null;
	/**
	 * A value of -1 means no sequence number was given; only the constructor that copies an
	 * existing inclusion sets it.
	 */
	private long   seqNo       = -1;

	/** Default Constructor */
	public UploadInclusionDetails(){}

	/**
	 * This constructor initializes this {@link UploadInclusionDetails}
	 * with the given file name pattern.
	 * @param fileNamePattern - pattern to match file names
	 * @param dataFormat - {@link #getDataFormat() data format}
	 * @param itemType - {@link #getItemType() item type}
	 * @param designPart - {@link #getDesignPart() design part}
	 */
	public UploadInclusionDetails( String fileNamePattern, String dataFormat, String itemType, String designPart )
	{
		// This constructor leaves seqNo at -1, so details built this way carry no sequence number
		// unless setSeqNo is called.
		filePattern = fileNamePattern;
		this.dataFormat = dataFormat;
		this.itemType   = itemType;
		this.designPart = designPart;
	}

	/**
	 * This constructor initializes this {@link UploadInclusionDetails}
	 * from existing upload inclusion
	 * @param inc - pre-existing upload inclusion
	 */
	public UploadInclusionDetails( UploadInclusion inc )
	{
		// check parameter
		if (inc == null)
		{
			// Checking first gives a clear message instead of a failure at the first getter call.
			throw new NullPointerException("Error: upload inclusion is null");
		}
		// assign inclusion details from upload inclusion
		setFileName(inc.getName());
		setDataFormat(inc.getDataFormat());
		setItemType(inc.getItemType());
		setDesignPart(inc.getDesignPart());
		// Only this copying path takes the sequence number from an existing inclusion.
		setSeqNo(inc.getSeqNo());
	}

	/**
	 * This method returns the {@link DataFormat} that this inclusion belongs to
	 * @return dataFormat {@link DataFormat} that this inclusion belongs to
	 */
	public String getDataFormat()
	{
		return dataFormat;
	}

	/**
	 * This method sets the {@link #getDataFormat()  data format} for this inclusion.
	 * @param dataFormat - {@link #getDataFormat() data format} for this inclusion
	 */
	public void setDataFormat( String dataFormat )
	{
		this.dataFormat = dataFormat;
	}

	/**
	 * This method returns the {@link DesignPart} that this inclusion is for
	 * @return designPart {@link DesignPart} that this inclusion is for
	 */
	public String getDesignPart()
	{
		return designPart;
	}

	/**
	 * This method sets the {@link #getDesignPart()   design part} for this inclusion.
	 * @param designPart - {@link #getDesignPart()  design part} for this inclusion
	 */
	public void setDesignPart( String designPart )
	{
		this.designPart = designPart;
	}

	/** This method gets the file name pattern associated with this inclusion */
	public String getFileName()
	{
		return filePattern;
	}

	/** This method sets the file name pattern associated with this inclusion */
	public void setFileName( String fileNamePattern )
	{
		filePattern = fileNamePattern;
	}

	/** This method returns the {@link ItemType} that this inclusion belongs to
	 * @return itemType {@link ItemType} that this inclusion belongs to
	 */
	public String getItemType()
	{
		return itemType;
	}

	/**
	 * This method sets the {@link #getItemType()  item type} for this inclusion.
	 * @param itemType - {@link #getItemType()   item type} for this inclusion
	 */
	public void setItemType( String itemType )
	{
		this.itemType = itemType;
	}

	/** This method returns the sequence number that the answer provider uses to check for matching inclusions. */
	public long getSeqNo() {
		return seqNo;
	}

	/** This method sets the sequence number that the answer provider uses to check for matching inclusions. */
	public void setSeqNo(long seqNo) {
		this.seqNo = seqNo;
	}

}
