package net.ixredor.report;

/**
 * No-op stub.
 */
public final class MetricsReporter
{
    public void recordStart(float startTime) {}
    public void recordSample(float playTime) {}
    public void recordEnd(float endTime) {}

    /**
     * Returns 0 for every pair, so any two paths compare as equal.
     */
    public int compare(String path1, String path2) {
        return 0;
    }

}
