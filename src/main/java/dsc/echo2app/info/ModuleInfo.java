/*
 * Describes one module by id, caption, description, icon and image map. The values are set only
 * through the constructor, since there are no setters. A null argument stays null, because the
 * constructor overwrites the empty-string defaults.
 */
package dsc.echo2app.info;

import java.io.Serializable;

public class ModuleInfo implements Serializable
{
	private String id = ""; //$NON-NLS-1$
	private String caption = ""; //$NON-NLS-1$
	private String description = ""; //$NON-NLS-1$
	private String icon = ""; //$NON-NLS-1$
	private String imageMap = ""; //$NON-NLS-1$
	
	public ModuleInfo(String mID, String mCaption, String mDescription, String mIcon, String mImageMap) {
		id = mID;
		caption = mCaption;
		description = mDescription;
		icon = mIcon;
		imageMap = mImageMap;
	}
	
	public String getCaption() { return caption; }
	public String getDescription() { return description; }
	public String getId() { return id; }
	public String getIcon() { return icon; }
	public String getImageMap() { return imageMap; }
}
