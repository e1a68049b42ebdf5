package com.telvomex.cbvideo.model;

import java.util.ArrayList;

/**
 * Whether a video is the user's favourite, with a list of videos (the suggestions).
 */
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
