/*
 * Base for link validators that keeps an OpaqueUrlBuilder for subclasses and can write a
 * dictionary of extra attributes into a link record. Subclasses reach the builder through the
 * package-private getter.
 */
package com.torneno.uidesigner.conf.validation;

import com.torneno.core.data.Dictionary;
import com.torneno.core.data.Record;
import com.torneno.core.expr.portable.Type;
import com.torneno.record.ui.OpaqueUrlBuilder;
import com.torneno.type.annotation.Validator;

public abstract class AbstractCanonicalLinkValidator extends Validator {
  private final OpaqueUrlBuilder opaqueUrlBuilder;
  
  public AbstractCanonicalLinkValidator(OpaqueUrlBuilder opaqueUrlBuilder) {
    this.opaqueUrlBuilder = opaqueUrlBuilder;
  }

  OpaqueUrlBuilder getOpaqueUrlBuilder() {
    return opaqueUrlBuilder;
  }

  void putAttributesInRecord(Record link, Dictionary extraAttributes) {
    int attributesIndex = link.getIndex("@attributes");
    @SuppressWarnings("unchecked")
    Type<Record> attributesType = (Type<Record>)link.getType(attributesIndex);
    Record attributes = attributesType.blankOf();
    int anyAttributeIndex = attributes.getIndex("@anyAttribute");
    attributes.setValueAtIndex(null, Type.DICTIONARY.valueOf(extraAttributes), anyAttributeIndex);
    link.setValueAtIndex(null, attributesType.valueOf(attributes), attributesIndex);
  }

}
