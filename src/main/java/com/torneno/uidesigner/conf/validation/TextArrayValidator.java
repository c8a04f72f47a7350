package com.torneno.uidesigner.conf.validation;

import com.torneno.core.expr.portable.Value;

/**
 * Iterates over an array of Strings (client control data) and calls abstract methods
 * for null values, empty items and valid items. Inheritor classes need to fill-in the abstract
 * methods to handle each of those cases in a particular way.
 *
 */
abstract class TextArrayValidator {

  /**
   * @param array Array to be validated
   * @return The size of the array. 0 if the array is null.
   */
  final int validate(Value<String[]> array) {
    // A null Value and a Value holding null both go to nullArray and return 0. That is the same
    // size an empty array returns.
    if (isNull(array)) {
      nullArray();
      return 0;
    }

    String[] arrayAsArray = array.getValue();
    int size = arrayAsArray.length;
    for (int i = 0; i < size; i++) {
      String item = arrayAsArray[i];
      validateElement(item, i);
    }
    return size;
  }

  private boolean isNull(Value<String[]> array) {
    return null == array || array.isNull();
  }
  /**
   * Called when the array itself (not its elements) is null
   */
  abstract void nullArray();

  /**
   * Each element triggers exactly one callback, tested as null, then empty, then other. An empty
   * string never reaches validateNonNullElement. Indices are 0-based.
   */
  private void validateElement(String item, int index) {
    if (null == item) {
      nullElement(index);
      return;
    }

    if (item.isEmpty()) {
      emptyItem(index);
      return;
    }

    validateNonNullElement(item, index);
  }

  /**
   * Called when an element of the array is null
   * @param index Item index
   */
  abstract void nullElement(int index);

  /**
   * Called when an element of the array is empty
   * @param index Item index
   */
  abstract void emptyItem(int index);

  /**
   * Called for non-null elements of the array
   * @param item Item to validate
   * @param index Item index
   */
  abstract void validateNonNullElement(String item, int index);

  @Override public abstract String toString();

}
