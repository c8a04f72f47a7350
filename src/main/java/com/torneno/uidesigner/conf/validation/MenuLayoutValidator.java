/*
 * Validates a menu layout record's "contents" and "insertDividerAfter" values and rewrites the
 * divider indices in normalized form. validate walks each content item, unwrapping Variant and
 * Value wrappers down to a Record that must be a link kind or a rich text display field. Document
 * download links must carry a document and get an opaque ID through the injected driver. After the
 * contents pass, divider indices are checked against the content count, with negative indices
 * counted from the end, then deduplicated, sorted and written back. Each failure goes through
 * Validators.fail with the layout's header text.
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
import com.torneno.uidesigner.conf.validation.opaqueid.OpaqueIdMakerDriver;

import java.util.Set;
import java.util.TreeSet;

import javax.inject.Inject;

public class MenuLayoutValidator extends Validator {

  @Inject
  private OpaqueIdMakerDriver opaqueIdMakerDriver;

  @Inject
  ChildExaminer examiner;

  /**
   * Constructor injection sets the same two collaborators that the annotated fields declare.
   */
  public MenuLayoutValidator(
      OpaqueIdMakerDriver opaqueIdMakerDriver, ChildExaminer examiner) {
    this.opaqueIdMakerDriver = opaqueIdMakerDriver;
    this.examiner = examiner;
  }
  
  public Record validate(Record menuLayout, AppianScriptContext context) {
    validateContents(contents(menuLayout), insertDividerAfter(menuLayout), menuLayout);
    return menuLayout;
  }

  private Object[] contents(Record menuLayout) {
    return (Object[])Validators.value(menuLayout, "contents").getValue();
  }

  /**
   * Returns null when the property value is absent, which validateContents treats the same as
   * having no indices.
   */
  private Integer[] insertDividerAfter(Record menuLayout) {
    Value value = Validators.value(menuLayout, "insertDividerAfter");
    return null != value ? (Integer[])value.getValue() : null;
  }

  // ExpressionRuntimeException thrown
  private void validateContents(Object[] contents, Integer[] dividerIndices, Record menuLayout) {
    // Indices are checked against a real content count only; with no contents, any non-empty index
    // list is an error instead.
    if (contents != null) {
      int i = 0;
      for (Object one : contents) {
        validateContent(one, i, menuLayout);
        i++;
      }

      // Runs after every item has passed, so index errors are reported only for otherwise valid
      // contents.
      validateInsertAfterDividerIndices(contents.length, dividerIndices, menuLayout);
    } else {
      complainIfInsertAfterDividerIndicesPresentBecauseContentsAbsent(dividerIndices, menuLayout);
    }
  }

  // ExpressionRuntimeException thrown
  private void validateContent(Object content, int i, Record menuLayout) {
    if (null == content) {
      failContentNull(menuLayout);

    }

    if (content instanceof Variant) {
      validateContent((Variant)content, i, menuLayout);
    } else if (content instanceof Value) {
      validateContent((Value)content, i, menuLayout);
    } else if (content instanceof Record) {
      validateContent((Record)content, i, menuLayout);
    } else {
      // An object of any other class is reported with a null item, since it offers no type to
      // name; i still gives its position.
      failInvalidContentType(/* contentItem */null, i, menuLayout);
    }
  }

  // ExpressionRuntimeException thrown
  private void validateContent(Value content, int i, Record menuLayout) {
    if (isNull(content)) {
      failContentNull(menuLayout);
    }
    // The unwrapped payload must be a Record; the Record overload rechecks it for null.
    validateContent((Record)content.getValue(), i, menuLayout);
  }

  // ExpressionRuntimeException thrown
  private void validateContent(Record content, int i, Record menuLayout) {
    if (isNull(content)) {
      failContentNull(menuLayout);
    }

    // Links are accepted and, if they are document downloads, checked further; anything else must
    // be a rich text display field or it fails with the list of allowed kinds.
    if (Validators.isLinkKind(content)) {
      maybeValidateDocumentDownloadLink(content, i, menuLayout);
    } else if (!isRichText(content)) {
      failInvalidContentType(content, i, menuLayout);
    }
  }

  private boolean isRichText(Record content) {
    return Validators.isRichTextDisplayField(content);
  }

  // ExpressionRuntimeException thrown
  private void maybeValidateDocumentDownloadLink(Record link, int i, Record menuLayout) {
    if (Validators.isDocumentDownloadLink(link)) {
      Value document = Validators.value(link, "document");
      if (isNull(document)) {
        failDocumentDownloadLinkDocumentNull(i, menuLayout);
      }
      // Reached only when the document check passes, because failDocumentDownloadLinkDocumentNull
      // throws; the ID is stored on the link record itself.
      generateDocumentDownloadLinkOpaqueIdAndSaveInAttributes(link);
    }
  }

  private static boolean isNull(Nullable nullable) {
    return null == nullable || nullable.isNull();
  }

  // ExpressionRuntimeException thrown
  private void failContentNull(Record menuLayout) {
    Validators.fail(ErrorCode.TYPE_VALIDATION_MENULAYOUT_LINKS_INCLUDES_NULL, headerText(menuLayout));
  }

  // ExpressionRuntimeException thrown
  private <T extends HasType & Nullable> void failInvalidContentType(T contentItem, int i, Record menuLayout) {
    Validators.fail(
        ErrorCode.TYPE_VALIDATION_MENULAYOUT_INVALID_LINK_TYPE,
        headerText(menuLayout),
        Validators.linkKindNamesAndRichTextDisplayField(),
        Validators.typeName(contentItem),
        i);
  }

  private void failDocumentDownloadLinkDocumentNull(int i, Record menuLayout) {
    Validators.fail(ErrorCode.TYPE_VALIDATION_MENULAYOUT_DOCUMENT_DOWNLOAD_LINK_DOCUMENT_NULL,
        headerText(menuLayout), i);
  }

  private void generateDocumentDownloadLinkOpaqueIdAndSaveInAttributes(Record link) {
    opaqueIdMakerDriver.makeAndSaveDocumentDownloadLinkOpaqueId(link);
  }

  // ExpressionRuntimeException thrown
  private void complainIfInsertAfterDividerIndicesPresentBecauseContentsAbsent(Integer[] dividerIndices,
      Record menuLayout) {
    if (null != dividerIndices && dividerIndices.length > 0) {
      Validators.fail(ErrorCode.TYPE_VALIDATION_MENULAYOUT_INSERT_DIVIDER_AFTER_INDICES_WITHOUT_CONTENTS,
          headerText(menuLayout));
    }
  }

  /**
   * Index values are 1-based, and valid positions run from 1 to contentCount - 1.
   */
  private static final int INDEX_BIAS = 1;

  // ExpressionRuntimeException thrown
  private void validateInsertAfterDividerIndices(int contentCount, Integer[] dividerIndices,
      Record menuLayout) {
    if (null != dividerIndices) {
      Set<Integer> fixed = new TreeSet<Integer>();

      for (Integer index : dividerIndices) {
        // Convert negative indices to <contentCount> - abs(index)
        int positiveIndex = index;
        if (0 != positiveIndex && positiveIndex < 0) {
          // Worked example: with 5 items, index -2 gives (5 - 2 - 1) + 1 = 3, and index -1 gives
          // 4, the last allowed position.
          positiveIndex = (contentCount + positiveIndex - 1) + INDEX_BIAS;
        }

        // With 5 items only 1 to 4 pass, so 0, 5 and anything larger fail; the error reports the
        // index as given, not the converted one.
        if (positiveIndex < INDEX_BIAS || positiveIndex >= ((contentCount - 1) + INDEX_BIAS)) {
          failInvalidInsertAfterDividerIndex(index, menuLayout);
        }
        // TreeSet drops duplicates and sorts, so {4, -1, 2} with 5 items becomes [2, 4].
        fixed.add(positiveIndex);
      }

      // Written back even when the array is empty, replacing the caller's value with the
      // normalized list.
      Validators.setValue(menuLayout, "insertDividerAfter",
          Type.LIST_OF_INTEGER.valueOf(toArray(fixed)));
    }
  }

  private Integer[] toArray(Set<Integer> set) {
    return set.toArray(new Integer[set.size()]);
  }

  // ExpressionRuntimeException thrown
  private void failInvalidInsertAfterDividerIndex(int index, Record menuLayout) {
    Validators.fail(ErrorCode.TYPE_VALIDATION_MENULAYOUT_INVALID_INSERT_DIVIDER_AFTER_INDEX,
        headerText(menuLayout), index);
  }

  /**
   * Header text is read afresh for each error message and cast to String.
   */
  private static String headerText(Record record) {
    return (String)Validators.value(record, "headerText").getValue();
  }

  @Override
  public String toString() {
    // Returns the component name used for this validator.
    return "MenuLayout";
  }
}
