package com.seltaren.universal.util;

import java.io.Reader;
import java.io.StringWriter;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map.Entry;
import java.util.Set;
import java.util.Vector;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;
import org.xmlpull.v1.XmlPullParserFactory;
import org.xmlpull.v1.XmlSerializer;

import unnamed.LogEntry;
import unnamed.Logger;
import unnamed.ParseOutcome;
import unnamed.ParseResult;

public class TContainer {

	public static class Base64 {

		private String value;

		public Base64(String value) {
			this.value = value;
		}

		@Override
		public String toString() {
			return value;
		}
	}

	public static class Boolean {

		private boolean value = false;

		public Boolean(int value) {
			this.value = value == 0 ? false : true;
		}

		public Boolean(java.lang.Boolean value) {
			this.value = value;
		}

		public Boolean(String sValue) {
			this.value = sValue.equals("0") ? false : true;
		}

		public Boolean(boolean value) {
			this.value = value;				
		}

		@Override
		public String toString() {
			return value ? "1" : "0";
		}
	}

	private static HashMap<String, Class<?>> typeMap = null;

	// Cache for our member variables
	private HashMap<String, Object> members = new LinkedHashMap<String, Object>();

	public final static Boolean BOOLEAN_FALSE = new Boolean(false);
	public final static Boolean BOOLEAN_TRUE = new Boolean(true);

	private final static String CLASS_NAME = TContainer.class.getName();

	private ParseResult parseMember(Node node) {

		ParseResult result = ParseOutcome.OK;

		// Quick check to see if we have anything
		if (!node.hasChildNodes()) {
			result = ParseOutcome.FAILED;
		}
		// Look for name and value
		else if (node.getFirstChild().getNodeName().equals("name") && node.getLastChild().getNodeName().equals("value")) {
			String name = node.getFirstChild().getFirstChild().getNodeValue();
			Object val = parseValue(node.getLastChild().getFirstChild());
			if (val != null) {
				members.put(name, val);
			} else {
				// Just in case the type stuff isn't kosher.
				result = ParseOutcome.FAILED;
			}
		} else {
			result = ParseOutcome.FAILED;
		}

		return result;
	}

	private ParseResult parseMembers(Node node) {

		ParseResult result = ParseOutcome.OK;
		NodeList children;
		Node child;

		children = node.getChildNodes();
		for (int i = 0; i < children.getLength(); i++) {
			child = children.item(i);
			if (child.getNodeName().equals("member")) {
				result = parseMember(child);
				if (result != ParseOutcome.OK)
					break;
			} else {
				result = ParseOutcome.FAILED;
				break;
			}
		}

		return result;
	}

	/*
	 * Create a hash map that translates XML type names into the appropriate Java
	 * classes.
	 */
	private static void initTypeMap() {
		typeMap = new HashMap<String, Class<?>>();
		typeMap.put("array", Vector.class);
		typeMap.put("struct", TContainer.class);
		typeMap.put("string", String.class);
		typeMap.put("int", Integer.class);
		typeMap.put("long", Long.class);
		typeMap.put("short", Short.class);
		typeMap.put("byte", Byte.class);
		typeMap.put("char", Character.class);
		typeMap.put("boolean", Boolean.class);
		typeMap.put("base64", Base64.class);
	}

	/*
	 * Serialize a TContainer into XML format. This does not include the document
	 * start nor the <ecxml> bit. That should come from the calling routine.
	 */
	private void writeStruct(XmlSerializer serializer) throws Exception {

		serializer.startTag("", "struct");

		// Write all of our members
		Set<Entry<String, Object>> entries = members.entrySet();
		String key;
		Object ref;
		for (Entry<String, Object> entry : entries) {
			key = entry.getKey();
			ref = entry.getValue();
			writeMember(serializer, key, ref);
		}

		serializer.endTag("", "struct");
	}

	@SuppressWarnings("unchecked")
	private void writeValue(XmlSerializer serializer, Object value) throws Exception {
		if (value instanceof TContainer) {
			// Dive!
			((TContainer) value).writeStruct(serializer);
		} else if (value instanceof Vector<?>) {
			writeArray(serializer, (Vector<Object>) value);
		} else if (value instanceof java.lang.Boolean) {
			// Boolean is special - this library expects booleans to be "1" or "0"
			Boolean tBool = new Boolean((java.lang.Boolean) value);
			writeScalar(serializer, tBool);
		} else {
			writeScalar(serializer, value);
		}
	}

	// Write a scalar value
	private <T> void writeScalar(XmlSerializer serializer, T value) throws Exception {
		String name = value.getClass().getSimpleName();
		name = toXmlTypeName(name);
		name = name.toLowerCase();

		serializer.startTag("", name);
		serializer.text(value.toString());
		serializer.endTag("", name);
	}

	// Map a Java class name into the equivalent XML name
	private String toXmlTypeName(String aName) {
		String temp = aName;
		if (temp.equals(Character.class.getSimpleName())) {
			temp = "char";
		} else if (temp.equals(Integer.class.getSimpleName())) {
			temp = "int";
		} else if (temp.equals(TContainer.class.getSimpleName())) {
			temp = "struct";
		}
		return temp;
	}

	private <T> void writeArray(XmlSerializer serializer, Vector<T> vector) throws Exception {

		serializer.startTag("", "array");
		serializer.startTag("", "type");
		serializer.text(vector.isEmpty() ? "" : toXmlTypeName(vector.elementAt(0).getClass().getSimpleName()));
		serializer.endTag("", "type");
		serializer.startTag("", "data");
		Iterator<T> iter = vector.iterator();
		T value;
		while (iter.hasNext()) {
			value = iter.next();
			serializer.startTag("", "value");
			writeValue(serializer, value);
			serializer.endTag("", "value");
		}
		serializer.endTag("", "data");
		serializer.endTag("", "array");
	}

	private void writeMember(XmlSerializer serializer, String name, Object value) throws Exception {

		serializer.startTag("", "member");
		serializer.startTag("", "name");
		serializer.text(name);
		serializer.endTag("", "name");
		serializer.startTag("", "value");
		writeValue(serializer, value);
		serializer.endTag("", "value");
		serializer.endTag("", "member");
	}

	private Object parseValue(Node node) {

		Object result = null;
		Class<?> myType;
		Class<?>[] sstringParam = new Class<?>[1];
		sstringParam[0] = String.class;
		String data;

		if (node != null) {
			if (typeMap == null)
				initTypeMap();
			myType = typeMap.get(node.getNodeName().toLowerCase());
			if (myType != null) {
				if (myType == TContainer.class) {
					result = parseStruct(node);
				} else if (myType == Vector.class) {
					result = parseArray(node);
				} else {
					try {
						data = node.hasChildNodes() ? node.getFirstChild().getNodeValue() : "";
						if (myType == Character.class) {
							result = Character.valueOf(data.charAt(0));
						} else if (myType == Boolean.class) {
							result = java.lang.Boolean.valueOf(!data.equals("0"));
						} else {
							result = myType.getConstructor(sstringParam).newInstance(data);
						}
					} catch (Exception e) {
						Logger.logError(CLASS_NAME, e);
						result = null;
					}
				}
			}
		}

		return result;
	}

	private Object parseStruct(Node node) {
		TContainer result;

		result = new TContainer();
		if (result.parseMembers(node) != ParseOutcome.OK)
			return null;
		return result;
	}

	private Object parseArray(Node node) {
		Vector<Object> result = null;
		Vector<Object> myParent;
		Node ref;

		myParent = new Vector<Object>();

		ref = node.getFirstChild();
		if (!ref.getNodeName().equals("type")) {
			LogEntry.log(CLASS_NAME + ": Expecting type tag, got " + ref.getNodeName());
		} else {
			ref = node.getLastChild();
			if (!ref.getNodeName().equals("data")) {
				LogEntry.log(CLASS_NAME + ": Expecting data tag, got " + ref.getNodeName());
			} else {
				// Walk the data child nodes
				NodeList children = ref.getChildNodes();
				Node child;
				Object valueData;

				for (int i = 0; i < children.getLength(); i++) {
					child = children.item(i);
					// Each child should be a <value> tag with the tag's child
					// being the actual value. That will veer towards the real
					// parsing code shortly. The value of this stuff will be added
					// into the vector.
					valueData = parseValue(child.getFirstChild());
					myParent.add(valueData);
				}

				result = myParent;
			}
		}

		return result;
	}

	/**
	 * Parses XML whose root node is either "ecxml" or "struct" into this container.
	 * 
	 * @param reader
	 * @return
	 */
	public ParseResult parse2(Reader reader) {

		ParseResult result = ParseOutcome.FAILED;
		Node root;

		try {
			DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
			dbf.setValidating(false);
			// Refuse DOCTYPE declarations where the parser supports it, so no external entities are loaded
			try {
				dbf.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
			} catch (ParserConfigurationException e) {
				// Feature not supported by this parser
			}
			DocumentBuilder db = dbf.newDocumentBuilder();
			Document doc = db.parse(new InputSource(reader));

			root = doc.getDocumentElement();
			if (root != null) {
				if (root.getNodeName().equals("struct")) {
					result = parseMembers(root);
				} else if (root.getNodeName().equals("ecxml")) {
					result = parseMembers(root.getFirstChild());
				} else {
					LogEntry.log(CLASS_NAME + ": Unexpected root node name: " + root.getNodeName());
					result = ParseOutcome.FAILED;
				}
			}
		} catch (Exception e) {
			Logger.logError(CLASS_NAME, e);
			result = ParseOutcome.FAILED;
		}

		return result;
	}

	@SuppressWarnings("unchecked")
	public <T> T get(String name) {
		T result = null;
		Object ref = members.get(name);
		if (ref != null) {
			result = (T) ref;
		}
		return result;
	}

	/**
	 * Put some data into this. Use BOOLEAN_XXXX for boolean members.
	 * 
	 * @param name
	 * @param data
	 */
	public <T> void put(String name, T data) {
		members.put(name, data);
	}


	/**
	 * Generate the XML and write it into the given writer.
	 * 
	 * @param writer receives the XML; left untouched if no serializer is available
	 */
	public void write(StringWriter writer) {

		XmlSerializer serializer = null;

		// Get a pull parser in serialization mode
		try {
			serializer = XmlPullParserFactory.newInstance().newSerializer();
		} catch (Exception e) {
			Logger.logError(CLASS_NAME, e);
		}

		if (serializer != null) {
			try {
				serializer.setOutput(writer);
				serializer.startDocument(null, null);

				// This may eventually be settable from the outside, but for now
				// it shouldn't change
				String rootName = "ecxml";

				serializer.startTag("", rootName);
				writeStruct(serializer);
				serializer.endTag("", rootName);
				serializer.endDocument();
			} catch (Exception e) {
				Logger.logError(CLASS_NAME, e);
				throw new IllegalStateException(e);
			}
			StringBuffer sb = writer.getBuffer();
			sb.replace(0, 22, "<?xml version=\"1.0\"?>");
		}
	}

	@Override
	public String toString() {
		StringWriter sw = new StringWriter();
		write(sw);
		return sw.toString();
	}

}
