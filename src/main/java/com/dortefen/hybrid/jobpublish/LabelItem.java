/*
 * Holds a piece of text together with its start and end offsets.
 */
package com.dortefen.hybrid.jobpublish;

public class LabelItem {
    public int startOffset;
    public int endOffset;
    public String text;
}
