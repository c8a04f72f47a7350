/*
 * Validates an any-link field record in three steps: label position against the any-link default,
 * each entry of its links list, then alignment against Align.DEFAULT. Link checking goes to a
 * nested LinksValidatorTemplate subclass built on each call from the injected opaque-id driver.
 * That subclass names the links property and turns each failure into an any-link error code with
 * the field label.
 */
package com.torneno.uidesigner.conf.validation;

import com.torneno.core.HasType;
import com.torneno.core.data.Nullable;
import com.torneno.core.data.Record;
import com.torneno.core.expr.AppianScriptContext;
import com.torneno.suiteapi.common.exceptions.ErrorCode;
import com.torneno.type.annotation.Validator;
import com.torneno.type.cdt.Align;
import com.torneno.type.cdt.LabelPositions;
import com.torneno.uidesigner.conf.validation.opaqueid.OpaqueIdMakerDriver;

import javax.inject.Inject;

/**
 * Validates AnyLinkField
 */
public class AnyLinkFieldValidator extends Validator {
  /**
   * Set by field injection, not by the constructor, so it holds a driver only after the injector
   * has processed this instance; validateLinks reads it then.
   */
  @Inject private OpaqueIdMakerDriver opaqueIdMakerDriver;
  private final HasLabelPositionValidator hasLabelPosition;
  private final CanonicalHasAlignValidator canHasAlign;
  
  
  public AnyLinkFieldValidator(HasLabelPositionValidator hasLabelPosition, CanonicalHasAlignValidator canHasAlign) {
    this.hasLabelPosition = hasLabelPosition;
    this.canHasAlign = canHasAlign;
  }
  
  /**
   * Checks run in this order, so a bad label position is reported before any link or alignment
   * problem; the context argument is not read.
   */
  @SuppressWarnings("unused")
  public Record validate(Record anyLink, AppianScriptContext context) {
    validateLabelPosition(anyLink);
    validateLinks(anyLink);
    validateAlign(anyLink);
    return anyLink;
  }

  private void validateLabelPosition(Record anyLink) {
    hasLabelPosition.validate(anyLink, LabelPositions.ANYLINK_FIELD);
  }

  private void validateLinks(Record anyLink) {
    new AnyLinkFieldValidatorLinks(opaqueIdMakerDriver).validateLinks(anyLink);
  }
  
  /**
   * Supplies the any-link specifics the template needs: which property holds the links and which
   * error is raised for each kind of bad link.
   */
  private static final class AnyLinkFieldValidatorLinks extends
      LinksValidatorTemplate {
    private AnyLinkFieldValidatorLinks(OpaqueIdMakerDriver driver) {
      super(driver);
    }
    @Override
    String linksPropertyName() {
      return "links";
    }
    @Override
    void failLinkNull(Record anyLink) {
      Validators.fail(ErrorCode.TYPE_VALIDATION_ANYLINK_LINKS_INCLUDES_NULL, Validators.label(anyLink));
    }
    @Override
    <T extends HasType & Nullable> void failInvalidLinkType(T link, int i, Record anyLink) {
      // Error arguments are the field label, the accepted link kind names, the offending link's
      // type name and its position i.
      Validators.fail(ErrorCode.TYPE_VALIDATION_ANYLINK_INVALID_LINK_TYPE,
          Validators.label(anyLink), Validators.linkKindNames(), Validators.typeName(link), i);
      
    }
    @Override
    void failDocumentDownloadLinkDocumentNull(int i, Record anyLink) {
      // Passes null where the invalid-type error carries the kind names, keeping the position i as
      // the fourth argument.
      Validators.fail(ErrorCode.TYPE_VALIDATION_ANYLINKFIELD_DOCUMENT_DOWNLOAD_LINK_DOCUMENT_NULL,
        Validators.label(anyLink), null, i);
    }
    @Override
    public String toString() {
      return "AnyLinkField.links";
    }
  }

  private void validateAlign(Record record) {
    canHasAlign.validate(record, Align.DEFAULT);
    
  }
  
  @Override
  public String toString() {
    return "AnyLinkField";
  }


}
