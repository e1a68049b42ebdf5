/*
 * Carries a favourite flag, read after a long press, and a video list, read from suggestion
 * results.
 */
package com.telvomex.cbvideo.model;

import java.util.ArrayList;

public class Favourite {

  private boolean favourite;
  private ArrayList<Video> videos;

  public boolean isFavourite() {
    return favourite;
  }

  public ArrayList<Video> getVideos() {
    return videos;
  }
}
