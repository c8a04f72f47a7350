/*
 * Holds hover panel property names for position, size, panel position and arrow position. Each
 * name appears both as a String and as a namespace-less QName built from it.
 */
package com.torneno.uidesigner.conf;

import javax.xml.namespace.QName;

public class HoverPanelConstants
{
  // panel properties
  public static final String X_POSITION = "x_pos";
  /**
   * QName.valueOf on a name without braces uses the whole string as the local part, so this
   * QName's local part is x_pos.
   */
  public static QName X_POSITION_QNAME = QName.valueOf(X_POSITION);

  public static final String Y_POSITION = "y_pos";
  public static QName Y_POSITION_QNAME = QName.valueOf(Y_POSITION);

  public static final String WIDTH = "width";
  public static QName WIDTH_QNAME = QName.valueOf(WIDTH);

  public static final String HEIGHT = "height";
  public static QName HEIGHT_QNAME = QName.valueOf(HEIGHT);

  public static final String PANEL_POSITION = "panel_position";
  public static QName PANEL_POSITION_QNAME = QName.valueOf(PANEL_POSITION);

  public static final String ARROW_POSITION = "arrow_position";
  public static QName ARROW_POSITION_QNAME = QName.valueOf(ARROW_POSITION);

}
