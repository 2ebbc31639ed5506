package org.tellarel.job;

/** Marker type. */
public class All {
}
