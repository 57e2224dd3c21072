/*
 * Holds the static screen width in pixels and the density, written before ThemeTabActivity
 * inflates its grids.
 */
package com.welrovan.theme.store.config;

/**
 * Display values that the grids size their cells by; ThemeTabActivity sets them.
 */
public class ThemeLayoutConfig {

    public static int screenWidth;
    public static float density;
}
