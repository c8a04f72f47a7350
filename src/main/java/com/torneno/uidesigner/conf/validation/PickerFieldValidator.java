/*
 * Checks a picker field record in three steps: its label position against the picker default, each
 * entry of its tokensLinks through a link validator template, and the tree of inline choices for
 * missing or repeated ids. The record is returned as is once the checks pass. The inline-choice
 * walk gathers ids from every nesting level into one multimap before looking for duplicates, so a
 * clash between a top-level choice and a deeply nested one is caught.
 */
package com.torneno.uidesigner.conf.validation;

import com.torneno.core.HasType;
import com.torneno.core.data.Nullable;
import com.torneno.core.data.Record;
import com.torneno.core.data.Variant;
import com.torneno.core.expr.AppianScriptContext;
import com.torneno.core.expr.portable.Type;
import com.torneno.core.expr.portable.Value;
import com.torneno.suiteapi.common.exceptions.ErrorCode;
import com.torneno.type.annotation.Validator;
import com.torneno.type.cdt.LabelPositions;
import com.torneno.uidesigner.conf.validation.opaqueid.OpaqueIdMakerDriver;
import com.google.common.collect.ArrayListMultimap;

import java.util.List;
import java.util.Set;

/**
 *         <ul>
 *         <li>Validates the label position value</li>
 *         <li>Ensures that link types are supported</li>
 *         <li>Ensures that id is not missing when it is selectable</li>
 *         </ul>
 *
 */
public class PickerFieldValidator extends Validator {
  private final OpaqueIdMakerDriver opaqueIdMakerDriver;
  private final HasLabelPositionValidator hasLabelPosition;

  public  PickerFieldValidator(
      HasLabelPositionValidator hasLabelPosition, OpaqueIdMakerDriver opaqueIdMakerDriver) {
    this.hasLabelPosition = hasLabelPosition;
    this.opaqueIdMakerDriver = opaqueIdMakerDriver;
  }

  public Record validate(Record picker, AppianScriptContext asctx) {
    validateLabelPosition(picker);
    validateLinks(picker);
    validateInlineChoices(picker);
    return picker;
  }

  /**
   * Validates the label position value
   */
  private void validateLabelPosition(Record has) {
    hasLabelPosition.validate(has, LabelPositions.PICKER_FIELD);
  }

  private void validateLinks(Record picker) {
    // A new link validator is built for each call around the shared opaque id driver; it reads the
    // tokensLinks property and reports failures with picker-specific error codes.
    new PickerFieldValdatorTokensLinks(opaqueIdMakerDriver).validateLinks(picker);
  }

  // validate links of tokens
  private static final class PickerFieldValdatorTokensLinks extends LinksValidatorTemplate {

    private PickerFieldValdatorTokensLinks(OpaqueIdMakerDriver opaqueIdMakerDriver) {
      super(opaqueIdMakerDriver);
    }

    @Override String linksPropertyName() {
      return "tokensLinks";
    }

    /**
     * Reports a link whose type is not accepted, giving the field label, the accepted link kind
     * names, the offending type name and the link's position in the list.
     */
    @Override <T extends HasType & Nullable> void failInvalidLinkType(T link, int index, Record picker) {
      Validators.fail(
          ErrorCode.TYPE_VALIDATION_PICKERFIELD_INVALID_LINK_TYPE,
          Validators.label(picker),
          Validators.linkKindNames(),
          Validators.typeName(link),
          index);
    }

    @Override void failDocumentDownloadLinkDocumentNull(int index, Record picker) {
      Validators.fail(
          ErrorCode.TYPE_VALIDATION_PICKERFIELD_DOCUMENT_DOWNLOAD_LINK_DOCUMENT_NULL,
          Validators.label(picker),
          null,
          index);
    }

    @Override public String toString() { return "PickerField.tokensLinks"; }

    @Override void failLinkNull(Record picker) {
      // null links are allowed
    }

  }

  private void validateInlineChoices(Record record) {
    String fieldLabel = (String) record.get("label");
    Record[] inlineChoices = (Record[]) record.get("inlineChoices");
    if (inlineChoices != null) {
      // Maps each id to the labels of every node carrying it, so a key with more than one label
      // marks a duplicate.
      ArrayListMultimap<Variant, String> idToLabelMultiMap = ArrayListMultimap.create();
      for (Record choice : inlineChoices) {
        validateNode(choice, idToLabelMultiMap, fieldLabel);
      }
      Set<Variant> allIds = idToLabelMultiMap.keySet();
      for (Variant id : allIds) {
        List<String> nodeLabel = idToLabelMultiMap.get(id);
        // Example: choices with id 5 labelled "A" at the top level and "B" under a nested choice
        // leave ["A", "B"] under key 5, so the duplicate error is reported with both labels.
        if (nodeLabel.size() > 1) {
          Validators.fail(ErrorCode.NESTEDCHOICE_DUPLICATE_ID, fieldLabel, nodeLabel);
        }
      }
    }
  }

  private void validateNode(Record input, ArrayListMultimap<Variant, String> idToLabelMultiMap, String fieldLabel) {
    Variant id = (Variant) input.get("id");
    Variant variantNodeLabel = (Variant) input.get("label");
    // A missing label becomes the empty string, so error messages and the duplicate list still get
    // a text entry.
    String nodeLabel = variantNodeLabel == null ? "" : variantNodeLabel.toString();

    // selectable is read as an Integer flag; only a value equal to Type.BOOLEAN_TRUE makes the
    // node need an id.
    boolean isSelectable = Type.BOOLEAN_TRUE == (Integer) input.get("selectable");
    if (isSelectable && Value.isNull(id)) {
      Validators.fail(ErrorCode.NESTEDCHOICE_MISSING_ID, fieldLabel, nodeLabel);
    }
    // Ids are recorded whenever the Variant is non-null, whatever the selectable flag, so
    // non-selectable nodes still take part in the duplicate check.
    if (id != null) {
      idToLabelMultiMap.put(id, nodeLabel);
    }
    Record[] nestedChoices = (Record[]) input.get("nestedChoices");
    if (nestedChoices != null) {
      // Recursion shares the same multimap and field label, so ids are compared across the whole
      // choice tree.
      for (Record c : nestedChoices) {
        validateNode(c, idToLabelMultiMap, fieldLabel);
      }
    }
  }

  @Override public String toString() { return "PickerField"; }
}
