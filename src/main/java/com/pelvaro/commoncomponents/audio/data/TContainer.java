/*
 * A string-keyed property table that keeps insertion order and converts to and from XML: an ecxml
 * root around a struct of member elements, each holding a name and one typed value. Writing walks
 * the table through an XmlPullParser serializer, recursing into nested containers and vectors.
 * Reading parses with DOM and maps each value element's name to a class through a static table
 * built on first use. Booleans travel as "1"/"0" through the nested Boolean wrapper, and a
 * length-prefixed, NUL-terminated string codec for ByteBuffer is included.
 */
package com.pelvaro.commoncomponents.audio.data;

import com.pelvaro.commoncomponents.universal.foundation.debugging.ECError;
import com.pelvaro.commoncomponents.universal.foundation.debugging.ECResult;
import com.pelvaro.commoncomponents.utils.Log;

import java.io.Reader;
import java.io.StringWriter;
import java.lang.reflect.Constructor;
import java.nio.ByteBuffer;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Vector;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;
import org.xmlpull.v1.XmlPullParserFactory;
import org.xmlpull.v1.XmlSerializer;

public class TContainer {

	private static final String ROOT_TAG = "ecxml";
	private static final String STRUCT_TAG = "struct";
	private static final String MEMBER_TAG = "member";
	private static final String ARRAY_TAG = "array";
	private static final String BASE64_TAG = "base64";
	private static final String DATA_TAG = "data";
	private static final String NAME_TAG = "name";
	private static final String VALUE_TAG = "value";
	private static final String TYPE_TAG = "type";

	private static final String NS = "";

	private static final long serialVersionUID = 0L;

	/**
	 * Inside this class the name Boolean means the nested wrapper below, so these are wrapper
	 * instances, not java.lang.Boolean values.
	 */
	public static final Boolean FALSE = new Boolean(false);
	public static final Boolean TRUE = new Boolean(true);

	private static final String TAG = TContainer.class.getName();

	/**
	 * Lowercase element name to class. Filled by _getValue on its first call and then shared by
	 * every instance.
	 */
	private static HashMap<String, Class<?>> _nodeTypes = null;

	/**
	 * A LinkedHashMap makes members serialize in insertion order.
	 */
	private HashMap<String, Object> _dataTable;

	/**
	 * Uses the platform default charset. The prefix counts the trailing zero, so a two-byte
	 * encoding of "ab" writes putInt(3), 'a', 'b', 0: seven bytes in all.
	 */
	public static void putString(ByteBuffer buf, String text) {
		byte[] bytes = text.getBytes();
		int length = bytes.length;
		buf.putInt(length + 1);
		buf.put(bytes, 0, length);
		buf.put((byte) 0);
	}

	/**
	 * Reads length minus one bytes and then expects the zero terminator; any other terminator byte
	 * gives null. A stored length of 0 asks for a negative array size and throws.
	 */
	public static String getString(ByteBuffer buf) {
		int length = buf.getInt();
		byte[] data = new byte[length - 1];
		buf.get(data);
		if (buf.get() != 0)
			return null;
		return new String(data);
	}

	public TContainer() {
		_dataTable = new LinkedHashMap<String, Object>();
	}

	/**
	 * Setting an existing key replaces its value but keeps its original position in the serialized
	 * order.
	 */
	public <T> void set(String name, T val) {
		_dataTable.put(name, val);
	}

	@SuppressWarnings("unchecked")
	public <T> T get(String name) {
		T t = (T) _dataTable.get(name);
		return t;
	}

	public boolean has(String name) {
		return _dataTable.containsKey(name);
	}

	/**
	 * If no serializer can be created, the error is logged and nothing is written. A failure while
	 * writing is logged and rethrown as IllegalStateException.
	 */
	public void serialize(StringWriter writer) {

		XmlSerializer serializer = null;
		try {
			XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
			serializer = factory.newSerializer();
		}
		catch (Exception e) {
			Log.error(TAG, e);
		}

		if (serializer != null) {
			try {
				serializer.setOutput(writer);
				serializer.startDocument(null, null);
				serializer.startTag(NS, ROOT_TAG);
				_serialize(serializer);
				serializer.endTag(NS, ROOT_TAG);
				serializer.endDocument();
			}
			catch (Exception e) {
				Log.error(TAG, e);
				throw new IllegalStateException(e);
			}
			// Replace the serializer's XML declaration with a plain version header
			writer.getBuffer().replace(
					0,
					22,
					"<?xml version=\"1.0\"?>");
		}
	}

	/**
	 * Accepts either a bare struct root or an ecxml root. Any parse exception, a null root or
	 * another root name gives eBadParameter.
	 */
	public ECResult unserialize(Reader reader) {

		ECResult res = ECError.eBadParameter;

		try {
			DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
			factory.setValidating(false);
			try {
				factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
				factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			}
			catch (ParserConfigurationException e) {
				// parser does not support these features
			}
			DocumentBuilder builder = factory.newDocumentBuilder();
			InputSource src = new InputSource(reader);
			Document doc = builder.parse(src);
			Element root = doc.getDocumentElement();
			if (root != null) {
				if (root.getNodeName().equals(STRUCT_TAG)) {
					res = _unserializeStruct(root);
				}
				else {
					if (root.getNodeName().equals(ROOT_TAG)) {
						// The first child node is taken as the struct, so nothing, including
						// whitespace, may come before it.
						res = _unserializeStruct(root.getFirstChild());
					}
					else {
						Log.error(TAG + ": Unexpected root node name: "
								+ root.getNodeName());
						res = ECError.eBadParameter;
					}
				}
			}
		}
		catch (Exception e) {
			Log.error(TAG, e);
			res = ECError.eBadParameter;
		}
		return res;
	}

	/**
	 * An empty struct gives eNoError. Any child not named member, including a whitespace text
	 * node, stops the loop with eBadParameter. Members read before the failure stay in the table.
	 */
	private ECResult _unserializeStruct(Node struct) {

		ECResult res = ECError.eNoError;
		NodeList children = struct.getChildNodes();
		for (int idx = 0; idx < children.getLength(); idx++) {
			Node child = children.item(idx);
			if (!child.getNodeName().equals(MEMBER_TAG)) {
				res = ECError.eBadParameter;
				break;
			}

			res = _unserializeMember(child);

			if (res != ECError.eNoError) {
				break;
			}
		}
		return res;
	}

	/**
	 * The member's first child must be name and its last child value. The key is the name's text,
	 * and a repeated name overwrites the earlier value. A value that cannot be decoded rejects the
	 * member.
	 */
	private ECResult _unserializeMember(Node member) {

		ECError result = ECError.eBadParameter;
		if (!member.hasChildNodes()) {
			result = ECError.eBadParameter;
		}
		else {

			if (member.getFirstChild().getNodeName().equals(NAME_TAG)
					&& member.getLastChild().getNodeName().equals(VALUE_TAG)) {

				String key = member.getFirstChild().getFirstChild().getNodeValue();
				Object val = _getValue(member.getLastChild().getFirstChild());

				if (val != null) {
					_dataTable.put(key, val);
					result = ECError.eNoError;
				}
				else result = ECError.eBadParameter;
			}
			else result = ECError.eBadParameter;
		}
		return result;
	}

	/**
	 * Unknown element names give null. Char keeps only the first character. Boolean is true for
	 * any text but "0" and comes back as java.lang.Boolean. The other types use their String
	 * constructor: <int>42</int> gives Integer 42, while <int>abc</int> throws inside the
	 * constructor, is logged, and gives null.
	 */
	private Object _getValue(Node value) {
		Object o = null;
		if (value != null) {

			if (_nodeTypes == null) {
				_populateNodeTypes();
			}

			Class<?> c = _nodeTypes.get(value.getNodeName().toLowerCase());

			if (c != null) {
				if (c == TContainer.class) {
					o = _unserializeMContainer(value);
				}
				else {
					if (c == Vector.class) {
						o = _unserializeVector(value);
					}
					else {
						o = null;
						try {
							if (c == Character.class) {
								o = Character.valueOf(value.getTextContent().charAt(0));
							}
							else if (c == Boolean.class) {
								o = java.lang.Boolean.valueOf(!value.getTextContent().equals("0"));
							}
							else {
								Constructor<?> con = c.getConstructor(String.class);
								o = con.newInstance(value.getTextContent());
							}
						}
						catch (Exception e) {
							Log.error(TAG, e);
						}
					}
				}
			}
		}
		return o;
	}

	/**
	 * The result of reading the nested struct is dropped, so a partly filled container is returned
	 * even when one of its members was rejected.
	 */
	private Object _unserializeMContainer(Node mcontainer) {
		Object o;
		TContainer container = new TContainer();
		container._unserializeStruct(mcontainer);
		o = container;
		return o;
	}

	@SuppressWarnings("unchecked")
	private Object _unserializeVector(Node vector) {
		Vector v = new Vector();
		Node type = vector.getFirstChild();
		if (!type.getNodeName().equals(TYPE_TAG)) {
			Log.error(TAG + ": Expecting type tag, got " + type.getNodeName());
			v = null;
		}
		else {
			Node array = vector.getLastChild();
			if (!array.getNodeName().equals(DATA_TAG)) {
				Log.error(TAG + ": Expecting data tag, got " + array.getNodeName());
				v = null;
			}
			else {
				NodeList values = array.getChildNodes();
				for (int idx = 0; idx < values.getLength(); idx++) {
					v.add(_getValue(values.item(idx).getFirstChild()));
				}
			}
		}
		return v;
	}

	private static void _populateNodeTypes() {
		_nodeTypes = new HashMap<String, Class<?>>();
		_nodeTypes.put(ARRAY_TAG, Vector.class);
		_nodeTypes.put(STRUCT_TAG, TContainer.class);
		_nodeTypes.put("string", String.class);
		_nodeTypes.put("int", Integer.class);
		_nodeTypes.put("long", Long.class);
		_nodeTypes.put("short", Short.class);
		_nodeTypes.put("byte", Byte.class);
		_nodeTypes.put("char", Character.class);
		_nodeTypes.put("boolean", Boolean.class);
		_nodeTypes.put(BASE64_TAG, Base64.class);
	}

	private void _serialize(XmlSerializer serializer)
			throws Exception {

		serializer.startTag(NS, STRUCT_TAG);
		for (Map.Entry<String, Object> e : _dataTable.entrySet()) {
			_serialize(serializer, e.getKey(), e.getValue());
		}
		serializer.endTag(NS, STRUCT_TAG);
	}

	private void _serialize(XmlSerializer serializer, String key, Object val)
			throws Exception {

		serializer.startTag(NS, MEMBER_TAG);
		serializer.startTag(NS, NAME_TAG);
		serializer.text(key);
		serializer.endTag(NS, NAME_TAG);
		serializer.startTag(NS, VALUE_TAG);
		_serializeValue(serializer, val);
		serializer.endTag(NS, VALUE_TAG);
		serializer.endTag(NS, MEMBER_TAG);
	}

	private <T> void _serialize(XmlSerializer serializer, T val)
			throws Exception {

		// The tag comes from the simple class name, e.g. Integer gives "int", Long gives "long"
		// and the nested Boolean gives "boolean". A class missing from _nodeTypes gets a tag that
		// _getValue will not decode.
		String type = _transformType(val.getClass().getSimpleName()).toLowerCase();
		serializer.startTag(NS, type);
		serializer.text(val.toString());
		serializer.endTag(NS, type);
	}

	private <T> void _serializeVector(XmlSerializer serializer, Vector<T> v)
			throws Exception {

		serializer.startTag(NS, ARRAY_TAG);
		
		serializer.startTag(NS, TYPE_TAG);
		// Records the first element's name without lowercasing, so Long elements write "Long" and
		// Integer writes "int". An empty vector writes empty text.
		String type = v.isEmpty() ? "" : _transformType(v.elementAt(0).getClass().getSimpleName());
		serializer.text(type);
		serializer.endTag(NS, TYPE_TAG);

		serializer.startTag(NS, DATA_TAG);
		for (T val : v) {
			serializer.startTag(NS, VALUE_TAG);
			_serializeValue(serializer, val);
			serializer.endTag(NS, VALUE_TAG);
		}
		serializer.endTag(NS, DATA_TAG);
		serializer.endTag(NS, ARRAY_TAG);
	}

	/**
	 * Only these three simple names differ from their _nodeTypes keys. The rest match once the
	 * caller lowercases them.
	 */
	private String _transformType(String type) {
		if (type.equals(Character.class.getSimpleName())) {
			type = "char";
		}
		else {
			if (type.equals(Integer.class.getSimpleName())) {
				type = "int";
			}
			else if (type.equals(TContainer.class.getSimpleName())) {
				type = STRUCT_TAG;
			}
		}
		return type;
	}

	private void _serializeValue(XmlSerializer serializer, Object val)
			throws Exception {
		if (val instanceof TContainer) {
			TContainer c = (TContainer) val;
			c._serialize(serializer);
		}
		else {
			if (val instanceof Vector) {
				Vector<?> v = (Vector<?>) val;
				_serializeVector(serializer, v);
			}
			else {
				//special handling because the rule is boolean are '1' and '0'
				if (val instanceof java.lang.Boolean) {
					_serialize(serializer, new Boolean((java.lang.Boolean) val));
				}
				else {
					_serialize(serializer, val);
				}
			}
		}
	}

	/**
	 * Shadows java.lang.Boolean throughout this class, which is why the JDK type is spelled out in
	 * full elsewhere. Any int but 0 and any text but "0" count as true.
	 */
	public static class Boolean {
		private boolean _bool;

		public Boolean(String bool) {
			_bool = !bool.equals("0");
		}

		public Boolean(boolean bool) {
			_bool = bool;
		}

		public Boolean(java.lang.Boolean bool) {
			_bool = bool.booleanValue();
		}

		public Boolean(int bool) {

			_bool = bool != 0;
		}

		public String toString() {
			return _bool ? "1" : "0";
		}
	}

	/**
	 * Holds the text as given, without decoding it, so a value is written back exactly as it was
	 * read.
	 */
	public static class Base64 {
		private String _encoding;

		public Base64(String encoding) {
			_encoding = encoding;
		}

		public String toString() {

			return _encoding;
		}
	}

	/**
	 * Returns the full XML document. It is empty when no serializer could be created, and it
	 * throws IllegalStateException when writing fails.
	 */
	public String toString() {
		StringWriter writer = new StringWriter();
		serialize(writer);
		return writer.toString();
	}
}
