/*
 * Holds one program's id, name, description, icon and RightInfo, all set once by the constructor;
 * only the id and the RightInfo can be read back.
 */
package dsc.echo2app.info;

import java.io.Serializable;

public class ProgramInfo implements Serializable
{
	private String id = ""; //$NON-NLS-1$
	private String name = ""; //$NON-NLS-1$
	private String description = ""; //$NON-NLS-1$
	private String icon = ""; //$NON-NLS-1$
	private RightInfo rightInfo;
	
	/**
	 * Each field takes its argument as given, so a null argument replaces the empty-string
	 * default.
	 */
	public ProgramInfo(String pID, String pName, String pDescription, String pIcon, RightInfo pRightInfo) {
		id = pID;
		name = pName;
		description = pDescription;
		icon = pIcon;
		rightInfo = pRightInfo;
	}
	
	public String getId() { return id; }
	public RightInfo getRightInfo() { return rightInfo; }
}
