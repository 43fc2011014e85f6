/*
 * Holds one mode's two nullable flags, selected and supported; Modes keeps four of these, and both
 * flags read null until set.
 */
package com.pelvaro.commoncomponents.audio.utils;

public class Mode {

   private Boolean _selected, _supported;

   public Boolean getSelected() {
      return _selected;
   }

   public void setSelected(Boolean selected) {
      _selected = selected;
   }

   public Boolean isSupported() {
      return _supported;
   }

   public void setSupported(Boolean supported) {
      _supported = supported;
   }
}
