/*
 * Base contract for deprecated UI components. Each component exposes a map of foreign attributes
 * keyed by QName and an optional custom style. The constants name the attribute and field keys
 * used to read and write those attributes.
 */
package com.torneno.uidesigner.conf;

import com.torneno.type.cdt.HasForeignAttributes;
import com.google.common.annotations.GwtCompatible;

import java.util.Map;

import javax.xml.bind.annotation.XmlTransient;
import javax.xml.namespace.QName;

@XmlTransient
@Deprecated
@GwtCompatible
public interface Component extends HasForeignAttributes
{
  /**
   * Attribute keys built with a local part only, so they have no namespace. LegacyButtonWidget
   * stores its generated component id under ATTR_ID.
   */
  public static final QName ATTR_ID = new QName("_cId");
  public static final QName DIRTY_FLAG = new QName("_dirty");
  public static final QName DIRTY_MESSAGE = new QName("_dirtyMessage");
  public static final QName BANNER_TEXT = new QName("_bannerText");
  public static final QName REFRESH = new QName("_refresh");
  public static final String FIELD_VALIDATIONS = "validations";

  public static final String RENDERING_MODE = "renderingMode";
  /**
   * QName.valueOf on a plain name with no braces yields a namespace-less QName with that local
   * part, equal to new QName(RENDERING_MODE). The same holds for the other valueOf pairs below.
   */
  public static final QName RENDERING_MODE_QNAME = QName.valueOf(RENDERING_MODE);

  public static final String MODAL = "MODAL";
  public static final String MODAL_STYLE = "modalStyle";
  public static final QName MODAL_STYLE_QNAME = QName.valueOf(MODAL_STYLE);
  public static final String MODAL_WIDTH = "modalWidth";
  public static final QName MODAL_WIDTH_QNAME = QName.valueOf(MODAL_WIDTH);
  public static final String MODAL_HEIGHT = "modalHeight";
  public static final QName MODAL_HEIGHT_QNAME = QName.valueOf(MODAL_HEIGHT);

  public static final String RENDERED_DIALOG_IDS = "dialogIds";
  public static final QName RENDERED_DIALOG_IDS_QNAME = QName.valueOf(RENDERED_DIALOG_IDS);

  public static final QName INTERFACE_DESIGNER_STYLE = QName.valueOf("interfaceDesignerDesignStyle");

  public static final QName STYLE = QName.valueOf("style");
  
  public static final String RECORD_HEADER_STYLE = "recordHeader";

  /**
   * Keys are QNames such as ATTR_ID or MODAL_STYLE_QNAME, and values are held as strings.
   */
  Map<QName, String> getForeignAttributes();
  String getCustomStyle();
}
