/*
 * Five fixed page-mode constants used by the reader; their order sets each one's ordinal.
 */
package com.garvonia.mjreader.reader;

public enum PageMode {
    SIMULATION, COVER, SLIDE, NONE, SCROLL
}
