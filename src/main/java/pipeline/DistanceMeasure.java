package pipeline;

/** How find_nearest measures vector distance. */
public enum DistanceMeasure {
    COSINE, DOT_PRODUCT, EUCLIDEAN
}
