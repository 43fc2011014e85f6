/*
 * Maps channel ids to items in a Hashtable, allowing null items by storing a shared placeholder
 * object in their place.
 */
package com.seltaren.platform.transportLayer;

import java.util.Enumeration;
import java.util.Hashtable;

public class ChuuMap
{
  static private final Object _dummy= new Object();
  private Hashtable _chuuMap;

  public ChuuMap()
  {
    super();
    _chuuMap = new Hashtable();
  }

  public void merge(ChuuMap cm)
  {
    Enumeration e;
    Object k;
    for(e= cm._chuuMap.keys();e.hasMoreElements();){
      k= e.nextElement();
      _chuuMap.put(k,cm._chuuMap.get(k));
    }
  }
  
  public void put(ChannelUUId chuu, Object item)
  {
    if(chuu==null)
      throw new UnsupportedOperationException("null index");
    // getItem turns the placeholder back into null, so a null result means either no entry or a
    // null item; exists tells them apart.
    _chuuMap.put(chuu,(item==null?_dummy:item));
  }

  public void remove(ChannelUUId chuu)
  {
    _chuuMap.remove(chuu);
  }

  public int getSize()
  {
    return _chuuMap.size();
  }

  public boolean exists(ChannelUUId chuu)
  {
    return _chuuMap.containsKey(chuu);
  }

  public Object getItem(ChannelUUId chuu)
  {
    Object item;
    
    if(chuu==null)
      throw new UnsupportedOperationException("null index");
    item= _chuuMap.get(chuu);
    return (item==_dummy?null:item);
  }

  public Enumeration elements()
  {
    // Values come straight from the table, so entries put with a null item appear here as the
    // placeholder object.
    return _chuuMap.elements();
  }

  public Enumeration keys()
  {
    return _chuuMap.keys();
  }
  
}
