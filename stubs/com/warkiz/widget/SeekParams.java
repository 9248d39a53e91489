// Stand-in for the warkiz indicator seek bar, which no registry here serves.
package com.warkiz.widget;

public class SeekParams {
    /** The progress. */
    public int b;
    /** The progress as a float. */
    public float c;
    /** The text of the nearest tick, or null where the bar has none. */
    public String f;
}
