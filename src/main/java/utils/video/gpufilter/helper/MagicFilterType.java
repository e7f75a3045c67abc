package utils.video.gpufilter.helper;

/**
 * The colour filters the video editor offers; NONE leaves the picture as it is.
 */
public enum MagicFilterType {
    NONE,
    ANTIQUE,
    COOL,
    BRANNAN,
    FREUD,
    HUDSON,
    INKWELL,
    N1977,
    NASHVILLE
}
