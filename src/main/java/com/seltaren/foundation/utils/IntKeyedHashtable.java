package com.seltaren.foundation.utils;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

/**
 * A hash table keyed by int. Its keys enumerate as {@link IntegerValue};
 * its enumerations are snapshots, so entries may be removed while enumerating.
 */
public class IntKeyedHashtable {
  private final Hashtable _table = new Hashtable();

  public Object get(int key) {
    return _table.get(new IntegerValue(key));
  }

  /**
   * @return The previous value for the key, or null.
   */
  public Object put(int key, Object value) {
    return _table.put(new IntegerValue(key), value);
  }

  public Object remove(int key) {
    return _table.remove(new IntegerValue(key));
  }

  public Object remove(IntegerValue key) {
    return remove(key.value);
  }

  public boolean containsKey(int key) {
    return _table.containsKey(new IntegerValue(key));
  }

  public int size() {
    return _table.size();
  }

  public boolean isEmpty() {
    return _table.isEmpty();
  }

  public void clear() {
    _table.clear();
  }

  public synchronized Enumeration elements() {
    return new Vector(_table.values()).elements();
  }

  /**
   * @return The keys, as {@link IntegerValue}.
   */
  public synchronized Enumeration keys() {
    return new Vector(_table.keySet()).elements();
  }
}
