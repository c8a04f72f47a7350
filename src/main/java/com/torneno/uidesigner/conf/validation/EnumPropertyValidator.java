/*
 * Base class for checking one enum-valued property of a component record, named by propertyName.
 * validate fills a null property with the given default, stored as a string at the property's
 * index. Otherwise the stored string must equal toString of one of possibleValues, and fail is
 * called when none matches. Subclasses supply the property name, the allowed values and the
 * failure behaviour.
 */
package com.torneno.uidesigner.conf.validation;

import com.torneno.core.data.Record;
import com.torneno.core.expr.portable.Type;
import com.torneno.core.expr.portable.Value;

/** Abstract base class for validating a Canonical's enum property */
abstract class EnumPropertyValidator<E extends Enum<E>> {

    final void validate(Record record, E valueToSetIfNull) {
        Value value = record.getValue(propertyName());
        if (value.isNull()) {
            setDefaultIfNull(record, valueToSetIfNull);
        } else {
            validatePresent(record, value);
        }
    }

    private void setDefaultIfNull(Record record, E defaultValue) {
        // Writes the default back into the record, so later readers see a string value instead of
        // null. The position comes from the property's index rather than its name.
        record.setValueAtIndex(null, Type.STRING.valueOf(toString(defaultValue)), record.getIndex(propertyName()));
    }

    /** Enum.toString fails with NPE for null argument */
    private String toString(E defaultValue) {
        return null == defaultValue ? "" : defaultValue.toString();
    }

    private void validatePresent(Record record, Value value) {
        // A present property must hold a String. Matching is exact and case-sensitive against each
        // constant's toString.
        String string = (String) value.getValue();
        if (false == isValid(string)) {
            fail(record, string);
        }
    }

    /**
     * Scans linearly and stops at the first match. An empty possibleValues array makes every
     * present value invalid.
     */
    private boolean isValid(String string) {
        boolean valid = false;
        for (E possible : possibleValues()) {
            if (string.equals(possible.toString())) {
                valid = true;
                break;
            }
        }
        return valid;
    }

    abstract E[] possibleValues();

    abstract void fail(Record record, String propertyValue);

    static final String componentName(Record has) {
        return has.getType().getDatatype().getName();
    }

    abstract String propertyName();

    /**
     * Final, so the display name of every subclass is its property name.
     */
    @Override
    public final String toString() {
        return propertyName();
    }
}
