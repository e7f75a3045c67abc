package com.ixnono.magicfilter.filter.helper;

/**
 * The filters of the camera preview, in the order the app lists them (CameraConstants.magicFilters),
 * so an index into that list is an ordinal here.
 */
public enum MagicFilterType {
    NONE,
    AMARO,
    BRANNAN,
    BROOKLYN,
    EARLYBIRD,
    FREUD,
    HEFE,
    HUDSON,
    INKWELL,
    KEVIN,
    N1977,
    NASHVILLE,
    PIXAR,
    RISE,
    SIERRA,
    SUTRO,
    TOASTER2,
    VALENCIA,
    WALDEN,
    XPROII
}
