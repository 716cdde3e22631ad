package dsc.echo2app.task;

import dsc.util.xml.XmlHandler;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * A WordML (Word 2003 XML) template whose bookmarked tables and paragraphs are filled by a
 * report task. The template itself is left unchanged: AWordMLReportTask writes the node built by
 * toNode() in place of each filled table or paragraph.
 */
public class WordMLDoc
{
	private static final String BOOKMARK = "aml:annotation";

	/**
	 * Bookmark name to its start annotation.
	 */
	private Map<String, Element> bookmarks = new HashMap<String, Element>();

	private Map<Node, WordMLTable> tables = new IdentityHashMap<Node, WordMLTable>();

	private Map<Node, WordMLParagraph> paragraphs = new IdentityHashMap<Node, WordMLParagraph>();

	/**
	 * The node built by the last toNode(); it is written as it is.
	 */
	private Node reference;

	public WordMLDoc(XmlHandler xml)
	{
		NodeList list = xml.getDocument().getElementsByTagName(BOOKMARK);
		for (int i = 0; i < list.getLength(); i++)
		{
			Element e = (Element) list.item(i);
			if ("Word.Bookmark.Start".equals(e.getAttribute("w:type")))
			{
				bookmarks.put(e.getAttribute("w:name"), e);
			}
		}
	}

	public Node getReference()
	{
		return reference;
	}

	/**
	 * The table holding the bookmark; the row holding it is repeated once per added row.
	 * 
	 * @return null when the template has no such bookmark in a table
	 */
	public WordMLTable getTable(String bookmark)
	{
		Element table = getAncestor(bookmarks.get(bookmark), "w:tbl");
		if (table == null)
			return null;
		if (!tables.containsKey(table))
			tables.put(table, new WordMLTable(table, getAncestor(bookmarks.get(bookmark), "w:tr")));
		return tables.get(table);
	}

	/**
	 * The paragraph holding the bookmark.
	 * 
	 * @return null when the template has no such bookmark
	 */
	public WordMLParagraph getParagraph(String bookmark)
	{
		Element paragraph = getAncestor(bookmarks.get(bookmark), "w:p");
		if (paragraph == null)
			return null;
		if (!paragraphs.containsKey(paragraph))
			paragraphs.put(paragraph, new WordMLParagraph(paragraph));
		return paragraphs.get(paragraph);
	}

	/**
	 * @return the filled table for this template node, or null
	 */
	public WordMLTable getBookmarkTable(Node node)
	{
		return tables.get(node);
	}

	/**
	 * @return the filled paragraph for this template node, or null
	 */
	public WordMLParagraph getBookmarkParagraph(Node node)
	{
		return paragraphs.get(node);
	}

	private static Element getAncestor(Node node, String name)
	{
		while (node != null && !name.equals(node.getNodeName()))
		{
			node = node.getParentNode();
		}
		return (Element) node;
	}

	/**
	 * Puts the text into the first w:t of the node and empties the others; a node without any
	 * gets a new run in its first paragraph.
	 */
	private static void setText(Element node, String text)
	{
		NodeList list = node.getElementsByTagName("w:t");
		if (list.getLength() == 0)
		{
			Element p = "w:p".equals(node.getNodeName()) ? node : (Element) node.getElementsByTagName("w:p").item(0);
			Element r = node.getOwnerDocument().createElement("w:r");
			r.appendChild(node.getOwnerDocument().createElement("w:t"));
			p.appendChild(r);
		}
		for (int i = 0; i < list.getLength(); i++)
		{
			list.item(i).setTextContent(i == 0 ? text : "");
		}
	}

	/**
	 * A bookmarked table: each added row is a copy of the bookmarked row, one value per cell.
	 */
	public class WordMLTable
	{
		private Element table;

		private Element templateRow;

		private List<String[]> rows = new ArrayList<String[]>();

		WordMLTable(Element table, Element templateRow)
		{
			this.table = table;
			this.templateRow = templateRow;
		}

		public void addRow(String... values)
		{
			rows.add(values);
		}

		public Node toNode()
		{
			Element result = (Element) table.cloneNode(true);
			Element template = (Element) result.getElementsByTagName("w:tr").item(indexOf(table.getElementsByTagName("w:tr"), templateRow));
			for (int i = 0; i < rows.size(); i++)
			{
				Element row = (Element) template.cloneNode(true);
				// the bookmark stays only in the first row
				if (i > 0)
				{
					NodeList marks = row.getElementsByTagName(BOOKMARK);
					while (marks.getLength() > 0)
						marks.item(0).getParentNode().removeChild(marks.item(0));
				}
				NodeList cells = row.getElementsByTagName("w:tc");
				String[] values = rows.get(i);
				for (int k = 0; k < cells.getLength() && k < values.length; k++)
				{
					setText((Element) cells.item(k), values[k] == null ? "" : values[k]);
				}
				template.getParentNode().insertBefore(row, template);
			}
			template.getParentNode().removeChild(template);
			reference = result;
			return result;
		}
	}

	private static int indexOf(NodeList list, Node node)
	{
		for (int i = 0; i < list.getLength(); i++)
		{
			if (list.item(i) == node)
				return i;
		}
		return -1;
	}

	/**
	 * A bookmarked paragraph whose text is replaced.
	 */
	public class WordMLParagraph
	{
		private Element paragraph;

		private String text = "";

		WordMLParagraph(Element paragraph)
		{
			this.paragraph = paragraph;
		}

		public void setText(String text)
		{
			this.text = text == null ? "" : text;
		}

		public Node toNode()
		{
			Element result = (Element) paragraph.cloneNode(true);
			WordMLDoc.setText(result, text);
			reference = result;
			return result;
		}
	}
}
