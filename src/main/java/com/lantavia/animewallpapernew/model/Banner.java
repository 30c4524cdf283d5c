package com.lantavia.animewallpapernew.model;

/**
 * A banner that a grid may carry beside its wallpapers; nothing is read from it.
 */
public class Banner {
}
