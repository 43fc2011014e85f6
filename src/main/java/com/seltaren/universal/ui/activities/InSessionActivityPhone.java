package com.seltaren.universal.ui.activities;

/**
 * The in-session screen on phones: the same screen as on tablets.
 */
public class InSessionActivityPhone extends InSessionActivityTablet {
}
