/*
 * Callback contract for switching between the default and favourite screens.
 */
package com.telvomex.cbvideo.navigation;

public interface NavigationManager {
  void defaultFragment(int position, boolean showAds);
  void favouriteFragment();
}
