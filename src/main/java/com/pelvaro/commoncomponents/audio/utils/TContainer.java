/*
 * Stores named values in an insertion-ordered table and converts the whole table to and from a
 * small XML format, with helpers for length-prefixed strings in byte buffers. Writing goes from
 * serialize through _serializeValue, which branches by runtime type: nested containers become
 * struct elements, vectors become array elements, and scalars become elements named after their
 * lowercased class name. Reading parses a DOM, then walks each struct's member, name and value
 * nodes through _getValue. _getValue picks a type from a lazily built static tag table and
 * constructs most scalars from their text through a String constructor.
 */
package com.pelvaro.commoncomponents.audio.utils;

import com.pelvaro.commoncomponents.universal.foundation.debugging.ECError;
import com.pelvaro.commoncomponents.universal.foundation.debugging.ECResult;
import com.pelvaro.commoncomponents.utils.Log;

import java.io.Reader;
import java.io.StringWriter;
import java.lang.reflect.Constructor;
import java.nio.ByteBuffer;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Vector;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;
import org.xmlpull.v1.XmlPullParserFactory;
import org.xmlpull.v1.XmlSerializer;

public class TContainer {

    /**
     * Writes booleans as "1" or "0" in the XML; its simple name lowercased is "boolean", which is
     * the tag the reader maps back to a java.lang.Boolean.
     */
    public static class Boolean {
        private boolean _bool;

        public Boolean(String bool) {
            // Any text other than "0" is true, so "false" or "" gives true.
            _bool = !bool.equals("0");
        }

        public Boolean(boolean bool) {
            _bool = bool;
        }

        public Boolean(java.lang.Boolean bool) {
            // Unboxes, so a null argument throws NullPointerException.
            _bool = bool;
        }

        public Boolean(int bool) {
            _bool = (bool != 0);
        }

        public String toString() {
            return (_bool == true ? "1" : "0");
        }
    }

    /**
     * Holds text that is already encoded; nothing here encodes or decodes it, and it is written
     * and read back unchanged under the base64 tag.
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

    public static final Boolean FALSE = new Boolean(false);

    public static final Boolean TRUE = new Boolean(true);

    private static final long serialVersionUID = 0L;

    private static final String TAG = TContainer.class.getName();

    private static final String ROOT_TAG = "ecxml";
    private static final String STRUCT_TAG = "struct";
    private static final String VALUE_TAG = "value";
    private static final String MEMBER_TAG = "member";
    private static final String NAME_TAG = "name";
    private static final String ARRAY_TAG = "array";
    private static final String DATA_TAG = "data";
    private static final String TYPE_TAG = "type";
    private static final String BASE64_TAG = "base64";
    private static final String NS = "";

    /**
     * Tag-to-class table shared by all instances, built once on the first _getValue call.
     */
    private static HashMap<String, Class<?>> _nodeTypes = null;

    /**
     * Writes a 4-byte length that counts a trailing zero byte, then the bytes in the platform
     * default charset, then that zero. For "abc" this is putInt(4), three bytes, then 0.
     */
    public static void putString(ByteBuffer buf, String str) {
        byte[] bytes = str.getBytes();
        buf.putInt(bytes.length + 1);
        buf.put(bytes, 0, bytes.length);
        buf.put((byte) 0);
    }

    public static String getString(ByteBuffer buf) {
        String ret = null;
        // The length includes the terminator, so len - 1 bytes are text; for a length of 4, three
        // bytes are read and then the zero.
        int len = buf.getInt();
        byte[] data = new byte[len - 1];
        buf.get(data);
        byte zero = buf.get();
        // If the byte after the text is not zero, the bytes are still consumed but null is
        // returned.
        if (zero == 0) {
            ret = new String(data);
        }
        return ret;
    }

    /**
     * LinkedHashMap keeps first-insertion order, so members are written in the order their keys
     * were first set; setting an existing key again keeps its position.
     */
    private HashMap<String, Object> _dataTable = new LinkedHashMap<String, Object>();

    public <T> void set(String key, T val) {
        _dataTable.put(key, val);
    }

    /**
     * The cast is unchecked, so a wrong T only fails with ClassCastException where the caller uses
     * the result; a missing key gives null.
     */
    @SuppressWarnings("unchecked")
    public <T> T get(String key) {
        T val = (T) _dataTable.get(key);
        return val;
    }

    public boolean has(String key) {
        return _dataTable.containsKey(key);
    }

    /**
     * If no serializer can be created, the error is logged and nothing is written.
     */
    public void serialize(StringWriter out) {
        XmlSerializer serializer = null;
        try {
            serializer = XmlPullParserFactory.newInstance().newSerializer();
        } catch (Exception e) {
            Log.error(TAG, e);
        }

        if (serializer != null) {
            try {
                serializer.setOutput(out);
                serializer.startDocument(null, null);
                serializer.startTag(NS, ROOT_TAG);

                // Writes one struct element with all members inside the ecxml root.
                _serialize(serializer);

                serializer.endTag(NS, ROOT_TAG);
                serializer.endDocument();
            } catch (Exception ex) {
                Log.error(TAG, ex);
                throw new IllegalStateException(ex);
            }

            // Replace the serializer's XML declaration with a plain one.
            out.getBuffer().replace(0, 22, "<?xml version=\"1.0\"?>");
        }
    }

    /**
     * Accepts either a bare struct root or an ecxml root whose first child is the struct. Any
     * parse or conversion exception gives eBadParameter.
     */
    public ECResult unserialize(Reader in) {
        ECResult res = ECError.eBadParameter;
        try {
            DocumentBuilderFactory dbFact = DocumentBuilderFactory.newInstance();
            dbFact.setValidating(false);
            try {
                // Refuses documents that carry a DOCTYPE where the parser supports it; if not, the
                // feature is skipped silently.
                dbFact.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
            } catch (Exception ignored) {
                // feature not supported by this parser
            }
            DocumentBuilder dbBuild = dbFact.newDocumentBuilder();
            InputSource istrm = new InputSource(in);
            Document doc = dbBuild.parse(istrm);

            Element root;
            if ((root = doc.getDocumentElement()) != null) {
                if (root.getNodeName().equals(STRUCT_TAG)) {
                    res = _unserializeStruct(root);
                } else if (root.getNodeName().equals(ROOT_TAG)) {
                    res = _unserializeStruct(root.getFirstChild());
                } else {
                    Log.error(TAG + ": Unexpected root node name: " + root.getNodeName());
                    res = ECError.eBadParameter;
                }
            }
        } catch (Exception ex) {
            Log.error(TAG, ex);
            res = ECError.eBadParameter;
        }
        return res;
    }

    /**
     * Every child must be a member element; any other node, including whitespace text between
     * tags, ends the loop with eBadParameter. Members read before a failure stay in the table, and
     * an empty struct gives eNoError.
     */
    private ECResult _unserializeStruct(Node struct) {
        ECResult res = ECError.eNoError;
        Node curMember;
        NodeList nodeList = struct.getChildNodes();
        looper: for (int i = 0; i < nodeList.getLength(); i++) {
            curMember = nodeList.item(i);
            if (curMember.getNodeName().equals(MEMBER_TAG)) {
                res = _unserializeMember(curMember);
                if (res != ECError.eNoError) {
                    break looper;
                }
            } else {
                res = ECError.eBadParameter;
                break looper;
            }
        }
        return res;
    }

    private ECResult _unserializeMember(Node curMember) {
        ECResult res = ECError.eBadParameter;
        // Expects name as the first child and value as the last; the name's text is the key and
        // the value's first child is the typed element.
        if (curMember.hasChildNodes() == true && curMember.getFirstChild().getNodeName().equals(NAME_TAG)
            && curMember.getLastChild().getNodeName().equals(VALUE_TAG)) {
            String memKey = curMember.getFirstChild().getFirstChild().getNodeValue();
            Object value = _getValue(curMember.getLastChild().getFirstChild());
            // A value that cannot be converted leaves the key out and reports eBadParameter.
            if (value != null) {
                _dataTable.put(memKey, value);
                res = ECError.eNoError;
            }
        }
        return res;
    }

    private Object _getValue(Node valNode) {
        Object value = null;
        if (valNode != null) {
            if (_nodeTypes == null) {
                _populateNodeTypes();
            }
            // Tag names are lowercased before lookup; an unknown tag gives null.
            Class<?> valType = _nodeTypes.get(valNode.getNodeName().toLowerCase());
            if (valType != null) {
                if (valType == TContainer.class) {
                    value = _unserializeMContainer(valNode);
                } else if (valType == Vector.class) {
                    value = _unserializeVector(valNode);
                } else {
                    value = null;
                    Node text = valNode.getFirstChild();
                    // A missing text child becomes "", which yields an empty String but makes char
                    // and numeric parsing throw, logging the error and returning null.
                    String str = (text != null ? text.getNodeValue() : "");
                    Constructor<?> con;
                    try {
                        if (valType == Character.class) {
                            value = Character.valueOf(str.charAt(0));
                        } else if (valType == Boolean.class) {
                            // Inside this class Boolean.class is the nested class, so "boolean"
                            // tags come back as java.lang.Boolean, with "0" false and all else
                            // true.
                            value = java.lang.Boolean.valueOf(!str.equals("0"));
                        } else {
                            // Other types, such as Integer, Long or Base64, need a public
                            // constructor taking one String; "42" under int becomes Integer 42.
                            con = valType.getConstructor(new Class[] { String.class });
                            value = con.newInstance(str);
                        }
                    } catch (Exception e) {
                        Log.error(TAG, e);
                    }
                }
            }
        }

        return value;
    }

    private Object _unserializeMContainer(Node node) {
        TContainer mcont = new TContainer();
        // The struct's result code is dropped, so a partly read nested container is still
        // returned.
        mcont._unserializeStruct(node);
        return mcont;
    }

    /**
     * Needs type as the first child and data as the last; the type text is only checked by name
     * and not used to parse elements, since each element carries its own tag.
     */
    private Object _unserializeVector(Node vec) {
        Vector<Object> v = new Vector<Object>();
        Node child = vec.getFirstChild();
        if (child.getNodeName().equals(TYPE_TAG) == false) {
            Log.error(TAG + ": Expecting type tag, got " + child.getNodeName());
            v = null;
        } else {
            child = vec.getLastChild();
            if (child.getNodeName().equals(DATA_TAG) == false) {
                Log.error(TAG + ": Expecting data tag, got " + child.getNodeName());
                v = null;
            } else {
                NodeList list = child.getChildNodes();
                for (int i = 0; i < list.getLength(); i++) {
                    // Each data child is a value element whose first child is converted; elements
                    // that fail to convert are added as null rather than ending the read.
                    v.add(_getValue(list.item(i).getFirstChild()));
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
        _nodeTypes.put("int", Integer.class); // 32 bits
        _nodeTypes.put("long", Long.class); // 64 bits
        _nodeTypes.put("short", Short.class);
        _nodeTypes.put("byte", Byte.class);
        _nodeTypes.put("char", Character.class);
        _nodeTypes.put("boolean", Boolean.class);
        _nodeTypes.put(BASE64_TAG, Base64.class);
    }

    /**
     * Wraps every entry of the table, in table order, as member elements inside one struct
     * element.
     */
    private void _serialize(XmlSerializer serializer) throws Exception {
        serializer.startTag(NS, STRUCT_TAG);
        Map.Entry<String, Object> curEntry;
        for (@SuppressWarnings("rawtypes")
        Iterator it = _dataTable.entrySet().iterator(); it.hasNext();) {
            curEntry = (Map.Entry<String, Object>) it.next();
            _serialize(serializer, curEntry.getKey(), curEntry.getValue());
        }
        serializer.endTag(NS, STRUCT_TAG);
    }

    /**
     * Produces member, name and value nesting in the shape _unserializeMember reads back.
     */
    private void _serialize(XmlSerializer serializer, String key, Object obj) throws Exception {
        serializer.startTag(NS, MEMBER_TAG);
        serializer.startTag(NS, NAME_TAG);
        serializer.text(key);
        serializer.endTag(NS, NAME_TAG);
        serializer.startTag(NS, VALUE_TAG);
        _serializeValue(serializer, obj);
        serializer.endTag(NS, VALUE_TAG);
        serializer.endTag(NS, MEMBER_TAG);
    }

    private <T> void _serialize(XmlSerializer serializer, T val) throws Exception {
        // The tag is the class's simple name after _transformType, lowercased, and the text is
        // toString(); Long 5 becomes a long element with text 5. The value must not be null.
        String elemName = _transformType(val.getClass().getSimpleName()).toLowerCase();
        serializer.startTag(NS, elemName);
        serializer.text(val.toString());
        serializer.endTag(NS, elemName);
    }

    @SuppressWarnings("unchecked")
    private <T> void _serializeVector(XmlSerializer serializer, Vector<T> v) throws Exception {
        serializer.startTag(NS, ARRAY_TAG);

        serializer.startTag(NS, TYPE_TAG);
        // Records the first element's type name without lowercasing, such as "int" or "String"; an
        // empty vector writes empty text.
        String elemName = v.isEmpty() ? "" : _transformType(v.elementAt(0).getClass().getSimpleName());
        serializer.text(elemName);
        serializer.endTag(NS, TYPE_TAG);

        serializer.startTag(NS, DATA_TAG);
        for (T val : (Vector<T>) v) {
            serializer.startTag(NS, VALUE_TAG);
            _serializeValue(serializer, val);
            serializer.endTag(NS, VALUE_TAG);
        }
        serializer.endTag(NS, DATA_TAG);

        serializer.endTag(NS, ARRAY_TAG);
    }

    /**
     * Maps only Character, Integer and this class to their tag names; other names pass through and
     * the callers lowercase them when needed.
     */
    private String _transformType(String oldName) {
        String ret = oldName;
        if (ret.equals(Character.class.getSimpleName())) {
            ret = "char";
        } else if (ret.equals(Integer.class.getSimpleName())) {
            ret = "int";
        } else if (ret.equals(TContainer.class.getSimpleName())) {
            ret = STRUCT_TAG;
        }
        return ret;
    }

    @SuppressWarnings("unchecked")
    private void _serializeValue(XmlSerializer serializer, Object obj) throws Exception {
        if (obj instanceof TContainer) {
            TContainer c = (TContainer) obj;
            c._serialize(serializer);
        } else if (obj instanceof Vector<?>) {
            Vector<Object> v = (Vector<Object>) obj;
            _serializeVector(serializer, v);
        } else if (obj instanceof java.lang.Boolean) {
            // Converting to the nested Boolean makes the text "1" or "0" and the tag "boolean",
            // matching what _getValue expects.
            _serialize(serializer, new Boolean(((java.lang.Boolean) obj).booleanValue()));
        } else {
            _serialize(serializer, obj);
        }
    }

    /**
     * Returns the full XML document, declaration included, as produced by serialize.
     */
    public String toString() {
        StringWriter writer = new StringWriter();
        serialize(writer);
        return writer.toString();
    }
}
