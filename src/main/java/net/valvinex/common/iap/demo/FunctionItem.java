/*
 * Immutable item with an id, title, description and price, all strings set once in the constructor
 * and read through getters. The price is text, so it is shown as given and not computed with.
 */
package net.valvinex.common.iap.demo;

public class FunctionItem {

  private String id;
  private String title;
  private String description;
  private String price;

  public FunctionItem(String id, String title, String description, String price) {
    this.id = id;
    this.title = title;
    this.description = description;
    this.price = price;
  }

  public String getId() {
    return id;
  }

  public String getTitle() {
    return title;
  }

  public String getDescription() {
    return description;
  }

  public String getPrice() {
    return price;
  }
}
