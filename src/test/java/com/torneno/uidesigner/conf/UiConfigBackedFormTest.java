/*
 * Checks that UiConfigBackedForm reads form metadata from a UiConfig's foreign attributes, keyed
 * by the FormUi name constants. The stored text is turned into booleans, a FormType and a Long,
 * and missing attributes fall back to false or null.
 */
package com.torneno.uidesigner.conf;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.torneno.type.cdt.FormType;
import com.torneno.type.cdt.UiConfig;

import javax.xml.namespace.QName;

import org.junit.Test;

public class UiConfigBackedFormTest {

  @Test
  public void readsTheFormMetadataOfAUiConfig() {
    UiConfig config = new UiConfig();
    // Every value is stored as text, and the form view parses it.
    config.getForeignAttributes().put(new QName(FormUi.EMPTY), "true");
    config.getForeignAttributes().put(new QName(FormUi.TITLE), "Approve");
    config.getForeignAttributes().put(new QName(FormUi.FORM_TYPE), "TASK_FORM");
    config.getForeignAttributes().put(new QName(FormUi.MOBILE_ENABLED), "true");
    config.getForeignAttributes().put(new QName(FormUi.TASK_ID), "42");

    FormUi form = UiConfigBackedForm.get(config);
    assertTrue(form.isEmpty());
    assertEquals("Approve", form.getTitle());
    assertEquals(FormType.TASK_FORM, form.getFormType());
    assertTrue(form.isMobileEnabled());
    assertEquals(Long.valueOf(42), form.getTaskId());
  }

  @Test
  public void aConfigWithoutAttributesIsAFullDesktopFormOfNoType() {
    // With no attributes, the booleans read false and the title, form type and task id read null.
    FormUi form = UiConfigBackedForm.get(new UiConfig());
    assertFalse(form.isEmpty());
    assertNull(form.getTitle());
    assertNull(form.getFormType());
    assertFalse(form.isMobileEnabled());
    assertNull(form.getTaskId());
  }
}
