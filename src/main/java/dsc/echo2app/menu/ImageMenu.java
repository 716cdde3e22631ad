/*
 * Builds a clickable image map from an XML menu resource found through the context class loader.
 * The root element must be named ImageMenu, and its image attribute names the picture. Each coord
 * child with a "left,top,right,bottom" range and an id becomes one region. Clicks on the map reach
 * actionPerformed, which passes the event on to the listeners registered on this pane. Because
 * readMenuFile clears the pane first, a second call replaces the earlier map, and any failure
 * leaves the pane empty.
 */
package dsc.echo2app.menu;

import dsc.util.xml.XmlUtil;

import echopointng.ImageMap;
import echopointng.ImageMap.Coords;

import java.net.URL;
import java.util.EventListener;
import java.util.ResourceBundle;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import nextapp.echo2.app.ContentPane;
import nextapp.echo2.app.ResourceImageReference;
import nextapp.echo2.app.event.ActionEvent;
import nextapp.echo2.app.event.ActionListener;

import org.apache.commons.lang.StringUtils;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class ImageMenu extends ContentPane implements ActionListener {
	private ImageMap imageMap;
	private ResourceBundle resourceBundle;

	public ImageMenu() {
		super();

		initComponents();
	}

	public void readMenuFile(String file) {
		// The pane is cleared before anything else, so every early return below leaves it empty
		// rather than showing a stale map.
		removeAll();
		
		Document doc = null;

		ClassLoader classLoader = Thread.currentThread().getContextClassLoader();
		URL url = classLoader.getResource(file);

		try {
			DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
			// 停用外部實體，避免讀取XML時載入外部資源
			dbf.setFeature("http://xml.org/sax/features/external-general-entities", false);
			dbf.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			dbf.setExpandEntityReferences(false);
			// 建立DocumentBuilder物件
			DocumentBuilder db = dbf.newDocumentBuilder();
			// 呼叫「parse」方法以讀取XML檔案; 以URL讀取, jar 內或路徑含空白、非ASCII字元者亦可
			doc = db.parse(url.toString());
		} catch (Exception e) {
			// A resource that cannot be found gives a null url, and the resulting exception is
			// caught here along with parse errors; the method then returns with nothing added.
			e.printStackTrace();
			return;
		}

		Element rootElement = doc.getDocumentElement();
		if (rootElement == null) {
			doc = null;
			return;
		}

		// The root tag is compared case-insensitively, so "imagemenu" is accepted; any other root
		// leaves the pane empty.
		if (!rootElement.getTagName().equalsIgnoreCase("ImageMenu")) {
			return;
		}

		imageMap = new ImageMap();
		// The pane listens to its own map, so each click is relayed through fireActionPerformed to
		// outside listeners.
		imageMap.addActionListener(this);
		this.add(imageMap);

		String imgFile = XmlUtil.getAttribute(rootElement, "image");

		imageMap.setImage(new ResourceImageReference(imgFile));
		
		renderMenuItem(rootElement);

		rootElement = null;
		doc = null;
	}
	/**
	 * Only the direct children of the element are scanned; coord elements nested deeper are not
	 * read.
	 */
	private void renderMenuItem(Element xmlElement) {
		if (xmlElement == null)
			return;
		
		NodeList xmlNodeList = xmlElement.getChildNodes();
		if (xmlNodeList == null)
			return;

		for (int i = 0; i < xmlNodeList.getLength(); i++) {
			Node xmlNode = xmlNodeList.item(i);
			if (xmlNode.getNodeName().equalsIgnoreCase("coord")) {
				// Text and comment nodes are skipped, so a node must both be named coord and be an
				// element.
				if (xmlNode.getNodeType() == Node.ELEMENT_NODE) {
					Element itemElement = (Element) xmlNode;
					
					String range = XmlUtil.getAttribute(itemElement, "range");
					
					String[] bounds = StringUtils.split(range, ",");
					// A range such as "10,20,110,60" gives left 10, top 20, right 110 and bottom
					// 60; with fewer than four parts the item is skipped, and parts after the
					// fourth are ignored.
					if(bounds.length < 4)
						continue;
					
					int left=0, top=0, right=0, bottom=0;
					try{
						left = Integer.parseInt(bounds[0]);
						top = Integer.parseInt(bounds[1]);
						right = Integer.parseInt(bounds[2]);
						bottom = Integer.parseInt(bounds[3]);
					}catch(Exception e){
						// A single part that is not an integer drops the whole region rather than
						// keeping zeros for it.
						continue;
					}
					
					String id = XmlUtil.getAttribute(itemElement, "id");
					// A region with an empty id is not added.
					if(id.equals(""))
						continue;
					
					imageMap.addCoord(new Coords(left,top,right,bottom,id));
					
					itemElement = null;
					range = null;
					bounds = null;
				}
			}
			
			xmlNode = null;
		}
		xmlNodeList = null;
	}
	
	public void addActionListener(ActionListener l) {
		getEventListenerList().addListener(ActionListener.class, l);
	}

	public void removeActionListener(ActionListener l) {
		getEventListenerList().removeListener(ActionListener.class, l);
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		fireActionPerformed(e);
	}

	/**
	 * Every listener registered through addActionListener receives the same event object, one
	 * after another.
	 */
	public void fireActionPerformed(ActionEvent e) {
		EventListener[] listeners = getEventListenerList()
				.getListeners(ActionListener.class);
		for (int index = 0; index < listeners.length; ++index) {
			((ActionListener) listeners[index]).actionPerformed(e);
		}
	}

	private void initComponents() {
	}

}
