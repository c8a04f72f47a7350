/*
 * Checks the link validators and the components that hold links, namely menus, toolbars,
 * milestones and pickers. It covers which link kinds each accepts, the opaque ids written into
 * download, record and process model links, the rewriting of menu dividers and milestone text, and
 * each rejection's code and arguments. Expected lists of allowed kinds come from
 * Validators.linkKindNames and linkKindNamesAndRichTextDisplayField, so the messages follow those
 * lists. Positions in these errors count from 0, unlike in the gallery and layout tests.
 */
package com.torneno.uidesigner.conf.validation;

import static com.torneno.suiteapi.common.exceptions.ErrorCode.*;
import static java.util.Arrays.asList;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import com.torneno.core.data.Record;
import com.torneno.type.annotation.Validator;

import org.junit.Test;

/** Links and the kinds of link each component takes. */
public class LinkValidatorsTest extends ValidationFixture {

  /**
   * Builds a picker choice with an int selectable flag (1 or 0); nested choices form a tree whose
   * ids are checked across all levels.
   */
  private static Record choice(Integer id, String label, int selectable, Object... nested) {
    return rec("NestedChoice", "id", id, "label", label, "selectable", selectable, "nestedChoices", nested);
  }

  @Test
  public void linksOfTheirKindsPassAndGetOpaqueIds() {
    Integer doc = document(null);
    Record download = rec("DocumentDownloadLink", "document", doc);
    Record anyLink = rec("AnyLinkField", "label", "Links", "links",
        new Object[] { rec("SafeLink", "uri", "http://a"), rec("CustomLink"), download });
    assertSame(anyLink, bean(AnyLinkFieldValidator.class).validate(anyLink, null));
    // The download link's opaque id holds the document id with "-1" as its last part, where image
    // ids carry a version.
    assertEquals(asList("content", "" + doc, "-1"), opaque(download, "_documentDownloadLink"));
    bean(LinkValidator.class).validate(rec("LinkField", "links", new Object[] { rec("SafeLink", "uri", "http://x") }), null);
    Record linked = rec("DocumentDownloadLink", "document", doc);
    // The link held by a LinkedItem also gets its download id.
    bean(LinkedItemValidator.class).validate(rec("LinkedItem", "link", linked), null);
    assertEquals("" + doc, opaque(linked, "_documentDownloadLink").get(1));
    Record record = rec("RecordLink", "recordRef", "employees/12");
    bean(RecordLinkValidator.class).validate(record, null);
    // The record type is the part of recordRef before the slash, and the full reference is kept as
    // the third part.
    assertEquals(asList("recordReference", "employees", "employees/12"), opaque(record, "_recordRef"));
    Record model = rec("ProcessModelLink", "processModel", 12);
    bean(ProcessModelLinkValidator.class).validate(model, null);
    assertEquals(asList("processModel", "12"), opaque(model, "_opaqueProcessModelId"));
    Record menu = rec("MenuLayout", "headerText", "Menu", "contents",
        new Object[] { rec("SafeLink"), rec("RichTextDisplayField"), rec("SafeLink") }, "insertDividerAfter", new Object[] { -1, 1 });
    bean(MenuLayoutValidator.class).validate(menu, null);
    // The validator rewrites insertDividerAfter in place, and {-1, 1} comes back as {1, 2}.
    assertArrayEquals(new Integer[] { 1, 2 }, menu.get("insertDividerAfter"));
    // A menu that has passed validation is itself accepted as a toolbar item beside a button.
    bean(ToolbarLayoutValidator.class).validate(rec("ToolbarLayout", "buttons", new Object[] { rec("ButtonWidget"), menu }), null);
    Record milestone = rec("MilestoneField", "label", " My\nMilestone ", "steps", new Object[] { "  Step \t 1 ", "Step 2" },
        "links", new Object[] { rec("SafeLink") }, "active", 1);
    bean(MilestoneFieldValidator.class).validate(milestone, null);
    // Line breaks, tabs and runs of spaces collapse to one space and the ends are trimmed: "
    // My\nMilestone " becomes "My Milestone", and "  Step \t 1 " becomes "Step 1".
    assertEquals("My Milestone", milestone.get("label"));
    assertArrayEquals(new String[] { "Step 1", "Step 2" }, milestone.get("steps"));
    // Unlike AnyLinkField, the picker's tokensLinks accepts a null, an empty Any and an empty
    // string among its links.
    Record picker = rec("PickerField", "tokensLinks", new Object[] { rec("SafeLink"), null, v(null), "" }, "inlineChoices",
        new Object[] { choice(1, "A", 1), choice(2, "B", 0, choice(3, "C", 1)), choice(null, "D", 0) });
    assertSame(picker, bean(PickerFieldValidator.class).validate(picker, null));

    // The expected message lists every link kind, then the bad type and its position, 1.
    assertFails(bean(AnyLinkFieldValidator.class), rec("AnyLinkField", "label", "Links", "links",
        new Object[] { rec("SafeLink"), rec("TextField") }), TYPE_VALIDATION_ANYLINK_INVALID_LINK_TYPE,
        "Links", Validators.linkKindNames(), "TextField", 1);
  }

  @Test
  public void linkListsRejectNullsAndDownloadsWithoutDocument() {
    Validator anyLink = bean(AnyLinkFieldValidator.class);
    // A null entry and an empty text entry are both reported as a null link.
    assertFails(anyLink, rec("AnyLinkField", "label", "Links", "links", new Object[] { null }),
        TYPE_VALIDATION_ANYLINK_LINKS_INCLUDES_NULL, "Links");
    assertFails(anyLink, rec("AnyLinkField", "label", "Links", "links", new Object[] { "" }), // an empty text link
        TYPE_VALIDATION_ANYLINK_LINKS_INCLUDES_NULL, "Links");
    // A download link without a document fails with the label, a null argument and position 0.
    assertFails(anyLink, rec("AnyLinkField", "label", "Links", "links", new Object[] { rec("DocumentDownloadLink") }),
        TYPE_VALIDATION_ANYLINKFIELD_DOCUMENT_DOWNLOAD_LINK_DOCUMENT_NULL, "Links", null, 0);
    assertFails(bean(PickerFieldValidator.class), rec("PickerField", "label", "P", "tokensLinks",
        new Object[] { rec("TextField") }), TYPE_VALIDATION_PICKERFIELD_INVALID_LINK_TYPE, "P", Validators.linkKindNames(), "TextField", 0);
    Validator link = bean(LinkValidator.class);
    // A LinkField with no links array fails with only its label, as does one holding a SafeLink
    // without a uri.
    assertFails(link, rec("LinkField", "label", "L"), TYPE_VALIDATION_LINK_NULL_LINK_ARRAY, "L");
    assertFails(link, rec("LinkField", "label", "L", "links", new Object[] { rec("SafeLink") }), TYPE_VALIDATION_LINK_NULL_URI, "L");
    assertFails(bean(LinkedItemValidator.class), rec("LinkedItem", "link", rec("DocumentDownloadLink")),
        TYPE_VALIDATION_LINKEDITEM_DOCUMENT_DOWNLOAD_LINK_DOCUMENT_NULL);
    Record unknownType = rec("RecordLink", "recordRef", "12");
    bean(RecordLinkValidator.class).validate(unknownType, null);
    assertNull(unknownType.get("@attributes")); // no record type named: nothing to make opaque
  }

  @Test
  public void pickerChoicesHaveUniqueIdsAndSelectableOnesAnId() {
    Validator picker = bean(PickerFieldValidator.class);
    // Id 1 is used by A at top level and again by C under B; the error lists both labels in that
    // order.
    assertFails(picker, rec("PickerField", "label", "P", "inlineChoices",
        new Object[] { choice(1, "A", 1), choice(2, "B", 0, choice(1, "C", 1)) }), NESTEDCHOICE_DUPLICATE_ID, "P", asList("A", "C"));
    // A selectable choice must have an id.
    assertFails(picker, rec("PickerField", "label", "P", "inlineChoices", new Object[] { choice(null, "A", 1) }),
        NESTEDCHOICE_MISSING_ID, "P", "A");
  }

  @Test
  public void menuItemsAreLinksOrRichTextAndToolbarItemsButtonsOrMenus() {
    Validator menu = bean(MenuLayoutValidator.class);
    Object[] three = { rec("SafeLink"), rec("SafeLink"), rec("SafeLink") };
    // Menus also allow rich text, so the expected kinds come from the list that includes
    // RichTextDisplayField.
    assertFails(menu, rec("MenuLayout", "headerText", "Menu", "contents", new Object[] { rec("SafeLink"), rec("TextField") }),
        TYPE_VALIDATION_MENULAYOUT_INVALID_LINK_TYPE, "Menu", Validators.linkKindNamesAndRichTextDisplayField(), "TextField", 1);
    assertFails(menu, rec("MenuLayout", "headerText", "Menu", "contents", new Object[] { null }),
        TYPE_VALIDATION_MENULAYOUT_LINKS_INCLUDES_NULL, "Menu");
    assertFails(menu, rec("MenuLayout", "headerText", "Menu", "contents", new Object[] { "" }),
        TYPE_VALIDATION_MENULAYOUT_LINKS_INCLUDES_NULL, "Menu");
    assertFails(menu, rec("MenuLayout", "headerText", "Menu", "contents", new Object[] { rec("DocumentDownloadLink") }),
        TYPE_VALIDATION_MENULAYOUT_DOCUMENT_DOWNLOAD_LINK_DOCUMENT_NULL, "Menu", 0);
    // With three contents, index 3 is out of range and is reported as given.
    assertFails(menu, rec("MenuLayout", "headerText", "Menu", "contents", three, "insertDividerAfter", new Object[] { 3 }),
        TYPE_VALIDATION_MENULAYOUT_INVALID_INSERT_DIVIDER_AFTER_INDEX, "Menu", 3);
    // Divider indices given with no contents fail on their own.
    assertFails(menu, rec("MenuLayout", "headerText", "Menu", "insertDividerAfter", new Object[] { 1 }),
        TYPE_VALIDATION_MENULAYOUT_INSERT_DIVIDER_AFTER_INDICES_WITHOUT_CONTENTS, "Menu");
    Validator toolbar = bean(ToolbarLayoutValidator.class);
    // Toolbar items may only be buttons or menus; the allowed types are joined with commas, and
    // the bad item is at position 1.
    assertFails(toolbar, rec("ToolbarLayout", "buttons", new Object[] { rec("ButtonWidget"), rec("SafeLink") }),
        TYPE_VALIDATION_TOOLBAR_LAYOUT_INVALID_BUTTON_TYPE, "ButtonWidget,MenuLayout", "SafeLink", 1);
    assertFails(toolbar, rec("ToolbarLayout", "buttons", new Object[] { null }), TYPE_VALIDATION_TOOLBAR_LAYOUT_BUTTONS_INCLUDES_NULL);
  }

  @Test
  public void milestoneHasStepsForItsLinksAndAnActiveStepAmongThem() {
    Validator milestone = bean(MilestoneFieldValidator.class);
    Object[] two = { "One", "Two" };
    // A single step is too few for a milestone.
    assertFails(milestone, rec("MilestoneField", "label", "M", "steps", new Object[] { "Only" }),
        SAIL_VALIDATION_MILESTONE_FIELD_INVALID_STEPS, "M");
    // Three links for two steps fail even though every link is null, with the link count reported
    // before the step count.
    assertFails(milestone, rec("MilestoneField", "label", "M", "steps", two, "links", new Object[] { null, null, null }),
        SAIL_VALIDATION_MILESTONE_FIELD_LINKS_EXCEEDS_STEPS, "M", 3, 2);
    // A plain integer link is reported by the type name "int".
    assertFails(milestone, rec("MilestoneField", "label", "M", "steps", two, "links", new Object[] { 5 }),
        TYPE_VALIDATION_MILESTONE_FIELD_INVALID_LINK_TYPE, "M", "int");
    assertFails(milestone, rec("MilestoneField", "label", "M", "steps", two, "links", new Object[] { rec("TextField") }),
        TYPE_VALIDATION_MILESTONE_FIELD_INVALID_LINK_TYPE, "M", "TextField");
    assertFails(milestone, rec("MilestoneField", "label", "M", "steps", two, "links", new Object[] { rec("DocumentDownloadLink") }),
        TYPE_VALIDATION_MILESTONE_FIELD_DOCUMENT_DOWNLOAD_LINK_DOCUMENT_NULL, "M", 0);
    // An active value of 3 with two steps fails, reporting the active value and then the step
    // count.
    assertFails(milestone, rec("MilestoneField", "label", "M", "steps", two, "active", 3),
        SAIL_VALIDATION_MILESTONE_FIELD_INVALID_ACTIVE, "M", 3, 2);
    milestone.validate(rec("MilestoneField", "label", "M", "steps", two, "active", -1), null); // no active step
  }
}
