/*
 * Holds two separate loads. The constructor downloads a categories XML feed, parses it with DOM
 * and walks it with visit. visit keeps the category being built in temp_category, appends it to
 * category_list when the next one starts, and fills category_table and img_links along the way.
 * menuParser reads a raw XML resource into menuList and needs setResources first. Exceptions in
 * either load are printed and swallowed, keeping whatever was gathered.
 */
package com.renribex.reliableiptvpro;

import android.content.res.Resources;
import android.util.Log;
import android.util.Xml;

import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.Hashtable;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;
import org.xmlpull.v1.XmlPullParser;

public class PublicDataAccess {

	private static final String XML_ITEM = "item";
	private static final String XML_MENU = "menu";

	private ArrayList<MenuInfo> menuList = new ArrayList<MenuInfo>();
	private XmlPullParser parser;
	private Resources resources;
	private Document doc = null;
	public Hashtable<String, String> category_table = new Hashtable<String, String>();
	public ArrayList<Category> category_list = new ArrayList<Category>();
	private ArrayList<String> img_links = new ArrayList<String>();

	private String[] mStrings;

	private String homescreen_sd_img = null;
	private String homescreen_hd_img = null;

	private String parent_name = null;

	private int category_num = 0;
	private int categoryleaf_num = 0;

	private Category temp_category = null;
	private CategoryLeaf temp_categoryleaf = null;
	private SpecialCategory temp_specialcategory = null;

	private String img_details = "";

	public PublicDataAccess(String registrationToken) {

		try {
			// The token goes into the regToken query parameter as given, and category is always 0.
			String MainURL = "http://vod.streamhost.example/android/app/xml/categories_xml_android.php?regToken="
					+ registrationToken + "&category=0";
			Log.d("inside constructor", "inside success");
			URL url = new URL(MainURL);
			Log.d("MAIN URL is", MainURL);

			DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
			try {
				// keep DTDs and external entities out of the remote feed
				dbf.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
			} catch (ParserConfigurationException unsupported) {
				// parser does not know this feature
			}
			DocumentBuilder db = dbf.newDocumentBuilder();
			Document doc = db.parse(new InputSource(url.openStream()));
			doc.getDocumentElement().normalize();
			// Level 0 is the document node, so the root element's children are visited at level 1
			// as categories and theirs at level 2; a failure in visit jumps to the catch, keeping
			// what was added.
			visit(doc, 0);

			// ADD LAST ENTRY
			if (temp_category != null) {
				category_list.add(temp_category);
			}

		} catch (Exception e) {
			e.printStackTrace();
		}

		// Built outside the try, so mStrings is an array even after a failure, empty if no
		// category was read.
		mStrings = null;
		mStrings = new String[img_links.size()];
		img_links.toArray(mStrings);

	}

	public void visit(Node parent, int level) {

		NodeList nl = parent.getChildNodes();
		int i = 0;

		// below the root the first child is skipped
		if (level > 0)
			i = 1;
		for (; i <= (nl.getLength() - 1); i++) {

			if (nl.item(i).getNodeType() == Node.TEXT_NODE)
				continue;

			// Matched at any level; its images go onto every category created after it, so it must
			// come first. A missing attribute makes getNamedItem return null, and the exception
			// ends the parse.
			if (nl.item(i).getNodeName().equals("banner_ad")) {
				homescreen_sd_img = nl.item(i).getAttributes()
						.getNamedItem("sd_img").getNodeValue();
				homescreen_hd_img = nl.item(i).getAttributes()
						.getNamedItem("hd_img").getNodeValue();
			}

			if (nl.item(i).getNodeName().equals("category") && level == 1) {

				parent_name = nl.item(i).getNodeName();

				if (category_num > 0) {
					category_list.add(temp_category);
				}

				temp_category = null;
				temp_category = new Category(nl.item(i).getAttributes()
						.getNamedItem("title").getNodeValue(), nl.item(i)
						.getAttributes().getNamedItem("description")
						.getNodeValue(), nl.item(i).getAttributes()
						.getNamedItem("sd_img").getNodeValue(), nl.item(i)
						.getAttributes().getNamedItem("hd_img").getNodeValue(),
						"", -1, -1, -1, "");

				temp_category.setBanner_ad_hd_img(homescreen_hd_img);
				temp_category.setBanner_ad_sd_img(homescreen_sd_img);

				img_details = "";
				// Example: sd_img a.png, title News, third category gives "a.png;;;News;;;2";
				// adding at index category_num is an append.
				img_details += nl.item(i).getAttributes()
						.getNamedItem("sd_img").getNodeValue().toString();
				img_details += ";;;";
				img_details += nl.item(i).getAttributes().getNamedItem("title")
						.getNodeValue().toString();
				img_details += ";;;";
				img_details += category_num;
				img_links.add(category_num, img_details);

				category_num++;
				categoryleaf_num = 0;
			}

			if (nl.item(i).getNodeName().equals("categoryLeaf") && level == 2) {
				// The key uses category_num - 1, the latest category; leaves Movies then Sports
				// under the first category give "categoryleaf-Movies;;;categoryleaf-Sports;;;".
				if (category_table.containsKey("category-" + (category_num - 1)) == true) {
					category_table
							.put("category-" + (category_num - 1),
									category_table.get(
											"category-" + (category_num - 1))
											+ "categoryleaf-"
											+ nl.item(i).getAttributes()
													.getNamedItem("title")
													.getNodeValue() + ";;;");
				} else {
					category_table
							.put("category-" + (category_num - 1),
									"categoryleaf-"
											+ nl.item(i).getAttributes()
													.getNamedItem("title")
													.getNodeValue() + ";;;");
				}
				categoryleaf_num++;
				temp_categoryleaf = new CategoryLeaf(nl.item(i)
						.getAttributes().getNamedItem("title").getNodeValue(),
						nl.item(i).getAttributes().getNamedItem("description")
								.getNodeValue(), nl.item(i).getAttributes()
								.getNamedItem("feed").getNodeValue()

				);
				// A leaf before any category has no temp_category; the exception is printed and
				// only that leaf is dropped.
				try {
					temp_category.categoryleaf_list.add(temp_categoryleaf);
				} catch (Exception ef) {
					ef.printStackTrace();
				}

			}

			if (nl.item(i).getNodeName().equals("specialCategory")
					&& level == 2) {
				// put replaces the whole entry, discarding leaf titles already stored for this
				// category; later leaves append after it.
				category_table.put("category-" + (category_num - 1),
						"specialcategory-"
								+ nl.item(i).getAttributes()
										.getNamedItem("title").getNodeValue()
								+ ";;;");
				temp_specialcategory = new SpecialCategory(nl.item(i)
						.getAttributes().getNamedItem("type").getNodeValue(),
						nl.item(i).getAttributes().getNamedItem("title")
								.getNodeValue(), nl.item(i).getAttributes()
								.getNamedItem("description").getNodeValue(), nl
								.item(i).getAttributes().getNamedItem("feed")
								.getNodeValue());
				// A special category before any category throws here, ending the parse in the
				// constructor.
				temp_category.specialcategory_list.add(temp_specialcategory);
			}

			// Every non-text child is walked one level deeper; below level 2 only banner_ad still
			// matches.
			visit(nl.item(i), level + 1);
		}
	}

	public String[] getImageList() {
		return mStrings;
	}

	public ArrayList<Category> getCategoryList() {
		return category_list;
	}

	public Hashtable getCategoryTable() {
		return category_table;
	}

	public void menuParser(int resId) {
		try {
			// If resources is null the exception is caught and menuList stays as it was.
			InputStream is = this.getResources().openRawResource(resId);
			parser = Xml.newPullParser();
			parser.setInput(is, "utf-8");
			parser.next();
			int event = parser.getEventType();// fire off the very first event
			while (event != XmlPullParser.END_DOCUMENT) {
				String tag = null;
				switch (event) {
				case XmlPullParser.START_TAG:
					tag = parser.getName();
					if (tag.equals(XML_MENU)) {
						Log.i("in menuParser:", "find XML_MENU");
					} else if (tag.equals(XML_ITEM)) {
						Log.i("in menuParser:", "find XML_ITEM");
						// Attributes are read by position, so the tag must list id, title, bitmap
						// and packageName in that order; fewer than four throws, keeping the items
						// read so far.
						String id = parser.getAttributeValue(0);
						String title = parser.getAttributeValue(1);
						String bitmap = parser.getAttributeValue(2);
						String packageName = parser.getAttributeValue(3);

						MenuInfo info = new MenuInfo();
						info.id = id;
						info.title = title;
						info.bitmap = bitmap;
						info.packageName = packageName;

						// menuList is never cleared, so parsing again appends duplicates.
						menuList.add(info);
					}
					break;
				case XmlPullParser.END_TAG:
					tag = parser.getName();
					if (tag.equals(XML_ITEM)) {

					} else if (tag.equals(XML_MENU)) {

					}
					break;
				}
				event = parser.next();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public Resources getResources() {
		return resources;
	}

	public void setResources(Resources resources) {
		this.resources = resources;
	}

	/**
	 * Returns the live list, which LauncherView1 holds by reference.
	 */
	public ArrayList<MenuInfo> getMenuList() {
		return this.menuList;
	}
}
