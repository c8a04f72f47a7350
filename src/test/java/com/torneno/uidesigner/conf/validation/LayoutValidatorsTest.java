/*
 * Drives the column, column array, section, master/detail, button and hierarchy validators,
 * checking accepted shapes, the defaults and opaque ids written back, and the code and arguments
 * of each rejection. Exemptions from the column layout rules are switched on by foreign
 * attributes, which the attributed helper places in a record's @attributes as a dictionary holding
 * one Text or Integer value. Positions in these error arguments count from 1.
 */
package com.torneno.uidesigner.conf.validation;

import static com.torneno.suiteapi.common.exceptions.ErrorCode.*;
import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import com.torneno.core.data.Dictionary;
import com.torneno.core.data.Record;
import com.torneno.core.expr.AppianScriptContext;
import com.torneno.core.expr.portable.Type;
import com.torneno.core.expr.portable.Value;
import com.torneno.services.spring.ServiceContextProvider;
import com.torneno.type.annotation.Validator;
import com.torneno.type.cdt.SafeLink;

import java.util.Arrays;

import org.junit.Test;

/** Column, column array, section, master/detail and button layouts, and the hierarchy field. */
public class LayoutValidatorsTest extends ValidationFixture {

  /**
   * Plain components shared by every test in the class; SAFE has a source, so it passes as an
   * image.
   */
  private static final Record TEXT = rec("TextField");
  private static final Record SAFE = rec("SafeImage", "source", "s");

  private static Record column(Object... contents) {
    return rec("ColumnLayout", "contents", contents);
  }

  /** The record with one foreign attribute, Text or Integer, in its {@code @attributes}. */
  private static Record attributed(String type, String key, Object value, Object... fields) {
    // Strings become Text and anything else is cast to Integer, so any other value type throws
    // ClassCastException.
    Value attribute = value instanceof String ? Type.STRING.valueOf((String) value) : Type.INTEGER.valueOf((Integer) value);
    // The copy is two slots longer and keeps the caller's name/value pairs, so @attributes and its
    // record become the last pair.
    Object[] all = Arrays.copyOf(fields, fields.length + 2);
    all[fields.length] = "@attributes";
    all[fields.length + 1] = rec("Attributes", "@anyAttribute", new Dictionary(new String[] { key }, new Value[] { attribute }));
    return rec(type, all);
  }

  private static Record node(String id, Object image, Object... children) {
    // The name is the id in upper case, so every node built here has a name; the id must not be
    // null, since toUpperCase is called on it.
    return rec("HierarchyNode", "id", id, "name", id.toUpperCase(), "image", image, "children", children);
  }

  private static Record org(Object... nodes) {
    return rec("HierarchyField", "label", "Org", "nodes", nodes);
  }

  @Test
  public void layoutsHoldWhatTheyMay() {
    // The column, column array, section and button validators return null on success, while
    // master/detail returns the record itself.
    assertNull(bean(ColumnLayoutValidator.class).validate(column(TEXT, rec("ParagraphField")), null));
    assertNull(bean(ColumnArrayLayoutValidator.class).validate(rec("ColumnArrayLayout", "columns", new Object[] { column(TEXT) }), null));
    assertNull(bean(SectionLayoutValidator.class).validate(rec("SectionLayout", "contents", new Object[] { TEXT }), null));
    Record masterDetail = rec("MasterDetailLayout", "master", TEXT, "detail", TEXT);
    assertSame(masterDetail, bean(MasterDetailLayoutValidator.class).validate(masterDetail, null));
    Record button = rec("ButtonWidget", "style", "PRIMARY");
    assertNull(bean(ButtonLayoutValidator.class).validate(rec("ButtonLayout", "primaryButtons", new Object[] { button }), null));
    assertNull(bean(ButtonWidgetValidator.class).validate(button, null));
    Integer doc = document(null);
    Record image = rec("DocumentImage", "document", doc);
    Record again = rec("DocumentImage", "document", doc);
    // The id "a" is used twice, once as a child of root and once at top level, and this passes,
    // whereas siblings sharing an id fail below; both images point at the same document.
    Record hierarchy = org(node("root", image, node("a", SAFE)), node("a", again));
    // The hierarchy validator gets a script context built from the platform's service context
    // here, while every other call passes null.
    AppianScriptContext context = new AppianScriptContext(null, bean(ServiceContextProvider.class).get());
    assertSame(hierarchy, bean(HierarchyFieldValidator.class).validate(hierarchy, context));
    // An unset layout defaults to TREE.
    assertEquals("TREE", hierarchy.get("layout"));
    // No version was added, so the id ends in "1", the document's first version, and two images of
    // one document get equal ids.
    assertEquals(asList("content", "" + doc, "1"), opaque(image, "_opaqueId"));
    assertEquals(opaque(image, "_opaqueId"), opaque(again, "_opaqueId"));

    // The offending item is named by the type looked up from the SafeLink QName, followed by its
    // position, 2.
    assertFails(bean(ColumnLayoutValidator.class), column(TEXT, rec("SafeLink")),
        TYPE_VALIDATION_COLUMN_LAYOUT_CONTENTS_ILLEGAL_UI, Type.getType(SafeLink.QNAME), 2);
  }

  @Test
  public void columnLayoutCountsTopLevelLayouts() {
    Validator column = bean(ColumnLayoutValidator.class);
    Record form = rec("FormLayout");
    // A column whose contents field is unset fails with a different code from one whose contents
    // hold a null.
    assertFails(column, rec("ColumnLayout"), TYPE_VALIDATION_COLUMN_LAYOUT_CONTENTS_NULL);
    assertFails(column, column(TEXT, null), TYPE_VALIDATION_COLUMN_LAYOUT_CONTENTS_CONTAINING_NULL, 2);
    // A non-UI value is reported by its type, Integer.
    assertFails(column, column(5), TYPE_VALIDATION_COLUMN_LAYOUT_CONTENTS_NON_UI, Type.INTEGER, 1);
    assertFails(column, column(form), TYPE_VALIDATION_COLUMN_LAYOUT_CONTENTS_FORM_LAYOUT, 1);
    // The same form inside a column flagged _isAppianInjected fails with the injected variant of
    // the error.
    assertFails(column, attributed("ColumnLayout", "_isAppianInjected", 1, "contents", new Object[] { form }),
        TYPE_VALIDATION_INJECTED_COLUMN_LAYOUT_CONTENTS_FORM_LAYOUT, 1);
    // A column carrying acceptableTopLevelChildren accepts a form layout; returning without an
    // exception is the pass.
    column.validate(attributed("ColumnLayout", "acceptableTopLevelChildren", 1, "contents", new Object[] { form }), null);
    // A form layout with customStyle APP_DESIGN_PANE is accepted inside a plain column.
    column.validate(column(attributed("FormLayout", "customStyle", "APP_DESIGN_PANE")), null);
    assertFails(column, column(column()), TYPE_VALIDATION_COLUMN_LAYOUT_CONTENTS_COLUMN_LAYOUT, 1);
    // A nested column is accepted when it carries allowInColumn.
    column.validate(column(attributed("ColumnLayout", "allowInColumn", 1)), null);
    assertFails(column, column(TEXT, rec("ColumnArrayLayout")), TYPE_VALIDATION_COLUMN_LAYOUT_CONTENTS_COLUMN_ARRAY_LAYOUT, 2);
    // An INFO-styled column array passes when it sits beside a text field.
    column.validate(column(attributed("ColumnArrayLayout", "style", "INFO"), TEXT), null);
    // The same INFO array placed after an allowed nested column is still rejected, at position 2.
    assertFails(column, column(attributed("ColumnLayout", "allowInColumn", 1), attributed("ColumnArrayLayout", "style", "INFO")),
        TYPE_VALIDATION_COLUMN_LAYOUT_CONTENTS_COLUMN_ARRAY_LAYOUT, 2);
  }

  @Test
  public void containersHaveNoNullPartsAndSectionsNoNestedSection() {
    Validator array = bean(ColumnArrayLayoutValidator.class);
    assertFails(array, rec("ColumnArrayLayout"), TYPE_VALIDATION_COLUMN_ARRAY_LAYOUT_COLUMNS_NULL);
    // The null-column error carries no arguments, unlike the column layout errors, which carry a
    // position.
    assertFails(array, rec("ColumnArrayLayout", "columns", new Object[] { column(), null }),
        TYPE_VALIDATION_COLUMN_ARRAY_LAYOUT_COLUMNS_CONTAINING_NULL);
    // The inner section sits inside a column, so the check looks through column contents and not
    // only at direct children.
    assertFails(bean(SectionLayoutValidator.class), rec("SectionLayout", "contents", new Object[] { column(rec("SectionLayout")) }),
        TYPE_VALIDATION_SECTION_LAYOUT_CONTAINS_SECTION_LAYOUT);
    Validator masterDetail = bean(MasterDetailLayoutValidator.class);
    // The argument names the missing side: master here, detail next.
    assertFails(masterDetail, rec("MasterDetailLayout", "detail", TEXT), TYPE_VALIDATION_MASTER_DETAIL_LAYOUT_NULL_FIELD, "master");
    assertFails(masterDetail, rec("MasterDetailLayout", "master", TEXT), TYPE_VALIDATION_MASTER_DETAIL_LAYOUT_NULL_FIELD, "detail");
    Validator buttons = bean(ButtonLayoutValidator.class);
    // Null button entries are reported with the layout's label, and primary and secondary lists
    // have separate codes.
    assertFails(buttons, rec("ButtonLayout", "label", "Actions", "primaryButtons", new Object[] { rec("ButtonWidget"), null }),
        TYPE_VALIDATION_BUTTON_LAYOUT_PRIMARY_BUTTONS_CONTAINING_NULL, "Actions");
    assertFails(buttons, rec("ButtonLayout", "label", "Actions", "secondaryButtons", new Object[] { null }),
        TYPE_VALIDATION_BUTTON_LAYOUT_SECONDARY_BUTTONS_CONTAINING_NULL, "Actions");
    assertFails(bean(ButtonWidgetValidator.class), rec("ButtonWidget", "style", "SHINY"), TYPE_VALIDATION_BUTTON_WIDGET_INVALID_STYLE, "SHINY");
  }

  @Test
  public void hierarchyNodesHaveIdsNamesImagesLinksAndAncestry() {
    Validator hierarchy = bean(HierarchyFieldValidator.class);
    assertFails(hierarchy, rec("HierarchyField", "label", "Org", "layout", "SPIRAL"), HIERARCHY_FIELD_INVALID_LAYOUT, "Org", "SPIRAL");
    assertFails(hierarchy, org(rec("HierarchyNode", "name", "R", "image", SAFE)), HIERARCHY_FIELD_NODE_INVALID_ID, "Org", 1);
    // A missing image is reported with the type name "Null", and an image without a source with
    // "SafeImage".
    assertFails(hierarchy, org(node("r", null)), HIERARCHY_FIELD_NODE_INVALID_IMAGE, "Org", 1, "Null");
    assertFails(hierarchy, org(node("r", rec("SafeImage"))), HIERARCHY_FIELD_NODE_INVALID_IMAGE, "Org", 1, "SafeImage");
    // Child errors carry the top-level node's position first, then the child's position.
    assertFails(hierarchy, org(node("r", SAFE, node("a", rec("SafeLink")))), HIERARCHY_FIELD_CHILD_INVALID_IMAGE, "Org", 1, 1, "SafeLink");
    // Duplicate ids are caught among siblings: the second "a" is child 2 of node 1.
    assertFails(hierarchy, org(node("r", SAFE, node("a", SAFE), node("a", SAFE))), HIERARCHY_FIELD_CHILD_DUPLICATE_ID, "Org", 1, 2, "a");
    // This raw HierarchyNode has no name, unlike the nodes built by the node helper.
    assertFails(hierarchy, org(node("r", SAFE, rec("HierarchyNode", "id", "a", "image", SAFE))),
        HIERARCHY_FIELD_CHILD_INVALID_NAME, "Org", 1, 1);
    assertFails(hierarchy, org(rec("HierarchyNode", "id", "r", "name", "R", "image", SAFE, "link", TEXT)),
        HIERARCHY_FIELD_NODE_INVALID_LINK, "Org", 1, "TextField");
    // In the first test the second top-level id "a" is also a child of "root"; here "b" is a child
    // of no earlier node and is rejected at position 2.
    assertFails(hierarchy, org(node("r", SAFE), node("b", SAFE)), HIERARCHY_FIELD_INVALID_ANCESTRY, "Org", 2, "b");
  }
}
