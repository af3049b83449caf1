/*
 * Holds one timed subtitle line, a start and end time with its text, plus a node index and left
 * and right floats that only the six-argument constructor sets, so otherwise they stay 0. The node
 * is the only field that can change after construction, and compareTo lets a list of entries be
 * sorted by start time.
 */
package com.garvolin.dzxc.view.subtitle;

import android.support.annotation.NonNull;

public class SubtitleModel implements Comparable {
    private int node;
    private int start;
    private int end;
    private String context;
    private float left;
    private float right;

    public SubtitleModel() {

    }

    public SubtitleModel(int start, int end, String context) {
        this.start = start;
        this.end = end;
        this.context = context;

    }

    public SubtitleModel(int node, int start, int end, String context) {
        this.node = node;
        this.start = start;
        this.end = end;
        this.context = context;
    }

    public SubtitleModel(int node, int start, int end, String context, float left, float right) {
        this.node = node;
        this.start = start;
        this.end = end;
        this.context = context;
        this.left = left;
        this.right = right;
    }

    public float getRight() {
        return right;
    }


    public float getLeft() {
        return left;
    }

    public int getNode() {
        return node;
    }

    public int getStart() {
        return start;
    }

    public int getEnd() {
        return end;
    }

    public String getContext() {
        return context;
    }

    public void setNode(int node) {
        this.node = node;
    }

    @Override
    public String toString() {
        return "SubtitleModel{" +
                "right=" + right +
                ", left=" + left +
                ", node=" + node +
                ", start=" + start +
                ", end=" + end +
                ", context='" + context + '\'' +
                '}';
    }

    @Override
    public int compareTo(@NonNull Object o) {
        // Orders by start ascending: an entry starting at 500 against one at 1200 gives -1, and
        // the reverse gives 1. Equal starts give 0, and a non-SubtitleModel argument throws
        // ClassCastException.
        return Integer.compare(this.getStart(), ((SubtitleModel) o).getStart());
    }
}
