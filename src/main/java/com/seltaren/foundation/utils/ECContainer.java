package com.seltaren.foundation.utils;

import java.io.ByteArrayInputStream;
import java.io.StringReader;
import java.util.Hashtable;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Vector;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.xml.sax.InputSource;

/**
 * A container of named, typed members, exchanged as "ecxml":
 * <pre>
 * &lt;?xml version="1.0"?&gt;&lt;ecxml&gt;&lt;struct&gt;&lt;member&gt;&lt;name&gt;N&lt;/name&gt;&lt;value&gt;&lt;int&gt;5&lt;/int&gt;&lt;/value&gt;&lt;/member&gt;...&lt;/struct&gt;&lt;/ecxml&gt;
 * </pre>
 * Value tags: string, int, long, short, byte, char, boolean ("1"/"0"), base64,
 * struct, and array (&lt;array&gt;&lt;type&gt;T&lt;/type&gt;&lt;data&gt;&lt;value&gt;...&lt;/value&gt;...&lt;/data&gt;&lt;/array&gt;).
 */
public class ECContainer {

  /** A member: its type tag and its value (an array holds a Vector of members). */
  private static class Member {
    final String type;
    final Object value;

    Member(String type, Object value) {
      this.type = type;
      this.value = value;
    }
  }

  private final Map<String, Member> _members = new LinkedHashMap<String, Member>();

  public ECContainer() {
  }

  /**
   * @param xml ecxml text.
   * @throws Exception when the text is not ecxml
   */
  public ECContainer(String xml) throws Exception {
    _parse(new InputSource(new StringReader(xml)));
  }

  /**
   * @param xml ecxml text.
   * @throws Exception when the text is not ecxml
   */
  public ECContainer(byte[] xml) throws Exception {
    _parse(new InputSource(new ByteArrayInputStream(xml)));
  }

  public synchronized void setString(String name, String value) {
    _members.put(name, new Member("string", value));
  }

  public synchronized void setInt(String name, int value) {
    _members.put(name, new Member("int", Integer.valueOf(value)));
  }

  public synchronized void setInt64(String name, long value) {
    _members.put(name, new Member("long", Long.valueOf(value)));
  }

  public synchronized void setBool(String name, boolean value) {
    _members.put(name, new Member("boolean", Boolean.valueOf(value)));
  }

  public synchronized void setBase64(String name, String value) {
    _members.put(name, new Member("base64", value));
  }

  public synchronized void setContainer(String name, ECContainer value) {
    _members.put(name, new Member("struct", value));
  }

  public synchronized void setContainerList(String name, Vector<ECContainer> list) {
    _setList(name, "struct", list);
  }

  public synchronized void setIntegerList(String name, int[] list) {
    Vector<Integer> values = new Vector<Integer>();
    for (int i = 0; i < list.length; i++) {
      values.addElement(Integer.valueOf(list[i]));
    }
    _setList(name, "int", values);
  }

  public synchronized void setStringList(String name, Vector<String> list) {
    _setList(name, "string", list);
  }

  private void _setList(String name, String type, Vector<?> list) {
    Vector<Member> values = new Vector<Member>();
    for (Object value : list) {
      values.addElement(new Member(type, value));
    }
    _members.put(name, new Member("array", new Object[] {type, values}));
  }

  /**
   * @return The value of a scalar member as text, or null when absent.
   */
  public synchronized String getString(String name) {
    Member m = _members.get(name);
    return (m == null || m.value == null) ? null : m.value.toString();
  }

  public synchronized int getInt(String name) {
    Object v = _value(name);
    return (v instanceof Number) ? ((Number) v).intValue() : 0;
  }

  public synchronized long getInt64(String name) {
    Object v = _value(name);
    return (v instanceof Number) ? ((Number) v).longValue() : 0;
  }

  public synchronized boolean getBool(String name) {
    Object v = _value(name);
    if (v instanceof Number) {
      return ((Number) v).intValue() != 0;
    }
    return Boolean.TRUE.equals(v);
  }

  /**
   * @return The Base64 text of the member, or null when absent.
   */
  public synchronized String getBase64(String name) {
    return getString(name);
  }

  public synchronized ECContainer getContainer(String name) {
    Object v = _value(name);
    return (v instanceof ECContainer) ? (ECContainer) v : null;
  }

  public synchronized Vector<ECContainer> getContainerList(String name) {
    Vector<Member> list = _list(name);
    if (list == null) {
      return null;
    }
    Vector<ECContainer> result = new Vector<ECContainer>();
    for (Member m : list) {
      result.addElement((ECContainer) m.value);
    }
    return result;
  }

  public synchronized int[] getIntegerList(String name) {
    Vector<Member> list = _list(name);
    if (list == null) {
      return null;
    }
    int[] result = new int[list.size()];
    for (int i = 0; i < result.length; i++) {
      result[i] = ((Number) list.elementAt(i).value).intValue();
    }
    return result;
  }

  public synchronized Vector<String> getStringList(String name) {
    Vector<Member> list = _list(name);
    if (list == null) {
      return null;
    }
    Vector<String> result = new Vector<String>();
    for (Member m : list) {
      result.addElement(m.value == null ? null : m.value.toString());
    }
    return result;
  }

  /**
   * @return The type tag of the member ("int", "long", "string", "boolean",
   *         "base64", "struct", "array", ...), or null when absent.
   */
  public synchronized String getMemberType(String name) {
    Member m = _members.get(name);
    return (m == null) ? null : m.type;
  }

  /**
   * @return The members, by name.
   */
  public synchronized Hashtable getMembers() {
    Hashtable members = new Hashtable();
    for (Map.Entry<String, Member> e : _members.entrySet()) {
      members.put(e.getKey(), e.getValue().value);
    }
    return members;
  }

  public synchronized void unSet(String name) {
    _members.remove(name);
  }

  private Object _value(String name) {
    Member m = _members.get(name);
    return (m == null) ? null : m.value;
  }

  @SuppressWarnings("unchecked")
  private Vector<Member> _list(String name) {
    Object v = _value(name);
    return (v instanceof Object[]) ? (Vector<Member>) ((Object[]) v)[1] : null;
  }

  /**
   * @return The ecxml text of the container; characters beyond ASCII are
   *         written as character references.
   */
  public synchronized String toString() {
    StringBuilder out = new StringBuilder("<?xml version=\"1.0\"?><ecxml>");
    _writeStruct(out);
    return out.append("</ecxml>").toString();
  }

  private synchronized void _writeStruct(StringBuilder out) {
    out.append("<struct>");
    for (Map.Entry<String, Member> e : _members.entrySet()) {
      out.append("<member><name>");
      _escape(out, e.getKey());
      out.append("</name>");
      _writeValue(out, e.getValue());
      out.append("</member>");
    }
    out.append("</struct>");
  }

  private static void _writeValue(StringBuilder out, Member m) {
    out.append("<value>");
    if (m.value instanceof ECContainer) {
      ((ECContainer) m.value)._writeStruct(out);
    } else if (m.value instanceof Object[]) {
      Object[] array = (Object[]) m.value;
      out.append("<array><type>").append(array[0]).append("</type><data>");
      for (Object item : (Vector<?>) array[1]) {
        _writeValue(out, (Member) item);
      }
      out.append("</data></array>");
    } else {
      out.append('<').append(m.type).append('>');
      if (m.value instanceof Boolean) {
        out.append(((Boolean) m.value).booleanValue() ? '1' : '0');
      } else if (m.value != null) {
        _escape(out, m.value.toString());
      }
      out.append("</").append(m.type).append('>');
    }
    out.append("</value>");
  }

  private static void _escape(StringBuilder out, String text) {
    for (int i = 0; i < text.length(); i = text.offsetByCodePoints(i, 1)) {
      int c = text.codePointAt(i);
      if (c == '<') {
        out.append("&lt;");
      } else if (c == '>') {
        out.append("&gt;");
      } else if (c == '&') {
        out.append("&amp;");
      } else if (c > 126 || (c < 32 && c != '\t' && c != '\n' && c != '\r')) {
        out.append("&#").append(c).append(';');
      } else {
        out.append((char) c);
      }
    }
  }

  private void _parse(InputSource source) throws Exception {
    DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
    factory.setValidating(false);
    try {
      factory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
    } catch (javax.xml.parsers.ParserConfigurationException e) {
      // feature not supported by this parser (Android's resolves no external entities)
    }
    Element root = factory.newDocumentBuilder().parse(source).getDocumentElement();
    if (root.getNodeName().equals("ecxml")) {
      root = _firstElement(root);
    }
    if (root == null || !root.getNodeName().equals("struct")) {
      throw new Exception("ECContainer: not ecxml");
    }
    _readStruct(root);
  }

  private void _readStruct(Element struct) throws Exception {
    for (Node n = struct.getFirstChild(); n != null; n = n.getNextSibling()) {
      if (n.getNodeType() != Node.ELEMENT_NODE) {
        continue;
      }
      if (!n.getNodeName().equals("member")) {
        throw new Exception("ECContainer: unexpected " + n.getNodeName());
      }
      Element name = _firstElement(n);
      Element value = (name == null) ? null : _nextElement(name);
      if (name == null || value == null || !name.getNodeName().equals("name")
          || !value.getNodeName().equals("value")) {
        throw new Exception("ECContainer: bad member");
      }
      _members.put(name.getTextContent(), _readValue(value));
    }
  }

  private static Member _readValue(Element value) throws Exception {
    Element typed = _firstElement(value);
    if (typed == null) {
      return new Member("string", value.getTextContent());
    }
    String type = typed.getNodeName().toLowerCase();
    String text = typed.getTextContent();
    if (type.equals("struct")) {
      ECContainer c = new ECContainer();
      c._readStruct(typed);
      return new Member(type, c);
    } else if (type.equals("array")) {
      Element typeTag = _firstElement(typed);
      Element data = (typeTag == null) ? null : _nextElement(typeTag);
      if (data == null) {
        throw new Exception("ECContainer: bad array");
      }
      Vector<Member> values = new Vector<Member>();
      for (Element v = _firstElement(data); v != null; v = _nextElement(v)) {
        values.addElement(_readValue(v));
      }
      return new Member(type, new Object[] {typeTag.getTextContent(), values});
    } else if (type.equals("int") || type.equals("short") || type.equals("byte")) {
      return new Member(type, Integer.valueOf(text.trim()));
    } else if (type.equals("long")) {
      return new Member(type, Long.valueOf(text.trim()));
    } else if (type.equals("boolean")) {
      String b = text.trim();
      return new Member(type, Boolean.valueOf(b.equals("1") || b.equalsIgnoreCase("true")));
    }
    return new Member(type, text);
  }

  private static Element _firstElement(Node parent) {
    Node n = parent.getFirstChild();
    while (n != null && n.getNodeType() != Node.ELEMENT_NODE) {
      n = n.getNextSibling();
    }
    return (Element) n;
  }

  private static Element _nextElement(Node node) {
    Node n = node.getNextSibling();
    while (n != null && n.getNodeType() != Node.ELEMENT_NODE) {
      n = n.getNextSibling();
    }
    return (Element) n;
  }
}
