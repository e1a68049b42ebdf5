/*
 * Holds one category from the API; only its name can be read.
 */
package com.telvomex.cbvideo.model;

public class Category {

  private int id;
  private String name;

  public String getName() {
    return name;
  }
}
