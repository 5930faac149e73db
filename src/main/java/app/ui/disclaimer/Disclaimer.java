/*
 * Serializable key/value disclaimer row; setters return this so calls can be chained.
 */
package app.ui.disclaimer;

import java.io.Serializable;

/**
 * Disclaimer entry with a key, a value and an underline flag.
 */
public class Disclaimer implements Serializable {
  private String key;
  private String value;
  /**
   * Underlined entries show only their key in the list, and they are the only ones that open a
   * detail screen when clicked.
   */
  private boolean underlined = false;

  /**
   * Constructor.
   */
  public Disclaimer(String key, String value) {
    this.key = key;
    this.value = value;
  }

  public Disclaimer setKey(String key) {
    this.key = key;
    return this;
  }

  public Disclaimer setUnderlined(boolean newVal) {
    underlined = newVal;
    return this;
  }

  public String getKey() {
    return key;
  }

  public String getValue() {
    return value;
  }

  public boolean isUnderlined() {
    return underlined;
  }
}
