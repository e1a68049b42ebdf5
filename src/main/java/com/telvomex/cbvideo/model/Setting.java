/*
 * Holds the per-user settings the API returns, which MainActivity hands whole to Util.saveSetting.
 * Fields are private with getters only, so their values come from the parsed response. Any int
 * field the response leaves out stays 0.
 */
package com.telvomex.cbvideo.model;

public class Setting {

  private String exit_image_link;
  private String exit_image_click_link;
  private String youtube_api_key;
  private String local_ad_click_link;
  private int local_ad_frequency;
  private String local_ad_img_type;
  private String local_ad_img_link;
  private int ads_visibility;

  public String getExit_image_link() {
    return exit_image_link;
  }

  public String getExit_image_click_link() {
    return exit_image_click_link;
  }

  public String getYoutube_api_key() {
    return youtube_api_key;
  }

  public String getLocal_ad_click_link() {
    return local_ad_click_link;
  }

  public int getLocal_ad_frequency() {
    return local_ad_frequency;
  }

  public String getLocal_ad_img_type() {
    return local_ad_img_type;
  }

  public String getLocal_ad_img_link() {
    return local_ad_img_link;
  }

  public int getAds_visibility() {
    return ads_visibility;
  }
}
