/*
 * Turns the record reference string on a record link into an opaque reference and attaches it to
 * the link as an extra attribute. Links with a null or empty reference, or whose parsed reference
 * has no record type, are returned unchanged.
 */
package com.torneno.uidesigner.conf.validation;

import com.torneno.core.data.Dictionary;
import com.torneno.core.data.Record;
import com.torneno.core.expr.AppianScriptContext;
import com.torneno.core.expr.portable.Type;
import com.torneno.core.expr.portable.Value;
import com.torneno.record.ui.OpaqueUrlBuilder;
import com.torneno.type.refs.RecordReferenceRef;
import com.torneno.type.refs.RecordReferenceRefImpl;
import com.torneno.uidesigner.opaqueid.OpaqueIdAttribute;
import com.google.common.base.Strings;

public class RecordLinkValidator extends AbstractCanonicalLinkValidator {

  private static final OpaqueIdAttribute RECORD_REFERENCE_FIELD = OpaqueIdAttribute.RECORD_LINK;

  public RecordLinkValidator(OpaqueUrlBuilder opaqueUrlBuilder) {
    super(opaqueUrlBuilder);
  }

  /**
   * If the link has a record reference, translate it into an opaque reference.
   */
  public Record validate(Record link, AppianScriptContext asctx) {
    RecordReferenceRef recordReference = null;
    String refIdStr = (String) link.get(RECORD_REFERENCE_FIELD.fieldName());
    if (!Strings.isNullOrEmpty(refIdStr)) {
      recordReference = new RecordReferenceRefImpl(refIdStr, null);
    }
    
    if (recordReference != null && recordReference.getRecordTypeRef() != null) {
      translateRecordLinkAttributes(recordReference, link);
    }
    return link;
  }

  private void translateRecordLinkAttributes(RecordReferenceRef recordReference, Record link) {
    String opaqueRef = getOpaqueUrlBuilder().makeRecordReferenceOpaque(recordReference);
      // The opaque value is wrapped as a string in a one-entry dictionary keyed by the attribute's
      // foreign name, not its field name, and handed to the base class to add to the link.
      Dictionary extraAttributes = new Dictionary(
          new String[] { RECORD_REFERENCE_FIELD.foreignAttributeName() }, 
          new Value[] { Type.STRING.valueOf(opaqueRef)});
    putAttributesInRecord(link, extraAttributes);
  }
}
