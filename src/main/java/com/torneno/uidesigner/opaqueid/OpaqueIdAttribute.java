/*
 * Lists the foreign attribute names under which opaque ids are stored. Each constant exposes its
 * name as a string, as a QName and as a field name. value reads a component's foreign attribute by
 * that QName.
 */
package com.torneno.uidesigner.opaqueid;

import com.torneno.uidesigner.conf.Component;
import com.google.common.base.Preconditions;

import javax.xml.namespace.QName;

/**
 * Foreign attribute names under which opaque ids are saved.
 */
public enum OpaqueIdAttribute {
  DOCUMENT_DOWNLOAD_LINK("_documentDownloadLink"),
  DOCUMENT_IMAGE("_opaqueId"),
  RECORD_LINK("_recordRef"),
  PROCESS_TASK_LINK("_taskId"),
  PROCESS_MODEL_LINK("_opaqueProcessModelId"),
  ACTIONS("opaqueActionId");

  private final String asString;
  /**
   * Built once in the constructor from the local name alone, with no namespace.
   */
  private QName asQName;

  OpaqueIdAttribute(String asString) {
    this.asString = asString;
    asQName = new QName(asString);
  }

  public QName asQName() {
    return asQName;
  }

  public String foreignAttributeName() {
    return asString;
  }

  public String fieldName() {
    // Drops a single leading underscore: "_taskId" becomes "taskId", while "opaqueActionId" is
    // returned unchanged.
    return asString.charAt(0) == '_' ? asString.substring(1) : asString;
  }

  public final String value(Component component) {
    // A null component throws NullPointerException.
    Preconditions.checkNotNull(component, "component has is null");
    return component.getForeignAttributes().get(attributesKey());
  }

  public QName attributesKey() {
    return asQName;
  }
}
