/*
 * Searches an object graph for a nested record whose type QName equals the requested one. It
 * descends into the fields of field-addressable values, into object arrays and into Variants. The
 * object it starts from is never matched on its own type, only the things inside it. For example,
 * a record whose field holds an array that contains a Variant wrapping a record of the requested
 * type gives true.
 */
package com.torneno.uidesigner.conf.validation;

import com.torneno.core.data.FieldAddressable;
import com.torneno.core.data.Record;
import com.torneno.core.data.Variant;
import com.torneno.core.expr.portable.Value;

import javax.xml.namespace.QName;

public class ChildExaminer {

  protected boolean containsChildType(final Object examine, final QName childType) {
    // Starts the recursion with init set, so the starting record is examined for children but is
    // not itself a match.
    return containsChildType(examine, true, childType);
  }

  private boolean containsChildType(final Object examine, final boolean init, final QName childType) {
    if (examine == null) {
      return false;
    }
    if (examine instanceof FieldAddressable) {
      if ((!init) && (examine instanceof Record)) {
        // The top-level record itself is not counted as a match
        if (childType.equals(((Record) examine).getType().getQName())) {
          return true;
        }
      }
      final FieldAddressable fa = (FieldAddressable) examine;
      final Value[] fields = fa.getFields();
      if (fields != null) {
        for (Value fieldValue : fields) {
          // Each field is searched with init cleared, so a record of the requested type found in
          // any field is a match.
          if (containsChildType(fieldValue.getValue(),false, childType)) {
            return true;
          }
        }
      }
    }
    // Array elements, including null ones, are searched one by one, and the search stops at the
    // first match.
    if (examine instanceof Object[]) {
      final Object[] array = (Object[]) examine;
      final int length = array.length;
      for (int i = 0; i < length; i++) {
        if (containsChildType(array[i], false, childType)) {
          return true;
        }
      }
    }
    if (examine instanceof Variant) {
      final Variant v = (Variant) examine;
      // A Variant is transparent: only its wrapped value is examined.
      return containsChildType(v.getValue(), false, childType);
    }
    return false;
  }

}
