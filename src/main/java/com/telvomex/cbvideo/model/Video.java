/*
 * Holds one video from the API; toString returns the title, which is the text each list row shows.
 */
package com.telvomex.cbvideo.model;

public class Video {

  private String id;
  private String title;
  private String link;
  private int category_id;

  public String getId() {
    return id;
  }

  public String getLink() {
    return link;
  }

  public int getCategory_id() {
    return category_id;
  }

  @Override
  public String toString() {
    return title;
  }
}
