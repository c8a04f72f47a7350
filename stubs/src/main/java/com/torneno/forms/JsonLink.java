// Replacement for the platform's link of a legacy form, as JSON.
package com.torneno.forms;

import org.json.JSONObject;

public class JsonLink {

  private final String title;
  private final String href;

  public JsonLink(String href) {
    this(null, href);
  }

  public JsonLink(String title, String href) {
    this.title = title;
    this.href = href;
  }

  public JSONObject build() {
    JSONObject link = new JSONObject().put("href", href);
    return title == null ? link : link.put("title", title);
  }
}
