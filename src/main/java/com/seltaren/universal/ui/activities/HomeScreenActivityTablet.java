package com.seltaren.universal.ui.activities;

/**
 * The home screen on tablets: the same screen as on phones.
 */
public class HomeScreenActivityTablet extends HomeScreenActivityPhone {
}
