/*
 * Single-method callback that hands one int value to its implementer.
 */
package com.cylelia.anzhuotegong.common.guide.scrool;

public interface OnViewChangeListener {
  public void OnViewChange(int view);
}
