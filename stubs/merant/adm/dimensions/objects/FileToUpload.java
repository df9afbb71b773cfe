// Part of the stand-in for the absent lower layer (merant.adm.*) and the server behind it; see README, "stubs/".
package merant.adm.dimensions.objects;

import java.util.ArrayList;
import java.util.List;

/** A local file as an upload sees it: what differs from the repository, and the item it is. */
public class FileToUpload {
    private final List commands = new ArrayList();
    private final List leafRevisions = new ArrayList();
    private int diffType;
    private String fileName = "";
    private String message = "";
    private String status = "";
    private String worksetPath = "";
    private byte[] checkSum;
    private long fetchSize;
    private int fileVersion;
    private boolean isExtracted;
    private boolean isHeaderSubst;
    private String itemSpec = "";
    private String metadataItemSpec = "";
    private String itemStatus = "";
    private long itemUid;
    private long modifiedTime;
    private String movedFrom = "";
    private String version = "";
    private String tipRevision = "";
    private String cause = "";

    public List getCommands() {
        return commands;
    }

    public int getDiffType() {
        return diffType;
    }

    public String getFileName() {
        return fileName;
    }

    public String getMessage() {
        return message;
    }

    public String getStatus() {
        return status;
    }

    public String getWorksetPath() {
        return worksetPath;
    }

    public byte[] getCheckSum() {
        return checkSum;
    }

    public long getFetchSize() {
        return fetchSize;
    }

    public int getFileVersion() {
        return fileVersion;
    }

    public boolean getIsExtracted() {
        return isExtracted;
    }

    public boolean getIsHeaderSubst() {
        return isHeaderSubst;
    }

    public String getItemSpec() {
        return itemSpec;
    }

    public String getMetdataItemSpec() {
        return metadataItemSpec;
    }

    public String getItemStatus() {
        return itemStatus;
    }

    public long getItemUid() {
        return itemUid;
    }

    public long getModifiedTime() {
        return modifiedTime;
    }

    public String getMovedFrom() {
        return movedFrom;
    }

    public String getVersion() {
        return version;
    }

    public String getTipRevision() {
        return tipRevision;
    }

    public List getLeafRevisions() {
        return leafRevisions;
    }

    public String getCause() {
        return cause;
    }
}
