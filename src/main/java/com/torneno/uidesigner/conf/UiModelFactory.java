package com.torneno.uidesigner.conf;

import com.torneno.type.IsTypedValue;

/**
 * Service for creating model beans
 */
@Deprecated
public interface UiModelFactory {
  /**
   * The value passed in should be an instance of {@link IsTypedValue}.
   *
   * @param <T>   Type of object model class to create
   * @param value TypedValue to base the model bean on
   *
   * @return model bean
   */
  public <T> T create(IsTypedValue value);
}
