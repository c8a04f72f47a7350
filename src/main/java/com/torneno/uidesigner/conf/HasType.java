package com.torneno.uidesigner.conf;

/**
 * The only member is deprecated.
 */
public interface HasType {

  /**
   * @return The type.
   */
  @Deprecated
  public String getType();

}
