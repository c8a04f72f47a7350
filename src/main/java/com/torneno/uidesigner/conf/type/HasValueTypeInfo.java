package com.torneno.uidesigner.conf.type;

/**
 * Components implementing this interface have a valueTypeInfo() method
 * which returns a ValueTypeInfo enum. This gives an easier way to determine
 * if the component's date value will return a particular type, or return a date.
 * If a date component is not required to be a Date (or undefined), but is
 * required to be a Time or Datetime, this method will return a TYPED enum tag,
 * indicating it is safe to safe a value from that component into a Date database
 * field. However, if the date component is not explicitly a Time or Datetime,
 * its return value may be undefined, and so it may return an Integer or a Datetime.
 * Thus the returned enum should be RAW_OR_TYPED.
 */
public interface HasValueTypeInfo<T> {

  /**
   * Returns TYPED when the component's value always comes back typed, or RAW_OR_TYPED when it may
   * also come back raw.
   */
  ValueTypeInfo valueTypeInfo();

}
