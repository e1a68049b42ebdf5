/*
 * Holds one comment from the API, read through getComment.
 */
package com.telvomex.cbvideo.model;

public class Comment {

  private String comment;

  public String getComment() {
    return comment;
  }
}
