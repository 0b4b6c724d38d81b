/*
 * Mutable holder for ten integer thresholds: one arcs value and one arc1s value at each of 10, 20,
 * 30, 50 and 100 cm. The ten-argument constructor takes them as arcs then arc1s for each distance,
 * in ascending order of distance. The no-argument constructor leaves every field at 0. Each
 * upper-case getter and setter, such as getARCS_10cm or setARC1S_100cm, maps to exactly one field,
 * and the fields are also public, so values can be read or written either way. Nothing checks that
 * values are positive or that they grow or shrink with distance.
 */
package com.evrivo.developmentkit;

public class Thresholds {
    public int arcs10cm;
    public int arc1s10cm;
    public int arcs20cm;
    public int arc1s20cm;
    public int arcs30cm;
    public int arc1s30cm;
    public int arcs50cm;
    public int arc1s50cm;
    public int arcs100cm;
    public int arc1s100cm;
    /**
     * All ten parameters are int, so swapping the arcs and arc1s values of one distance still
     * compiles but silently mixes them up.
     */
    public Thresholds(int arcs10cm, int arc1s10cm, int arcs20cm, int arc1s20cm, int arcs30cm, int arc1s30cm, int arcs50cm, int arc1s50cm, int arcs100cm, int arc1s100cm) {
        this.arcs10cm = arcs10cm;
        this.arc1s10cm = arc1s10cm;
        this.arcs20cm = arcs20cm;
        this.arc1s20cm = arc1s20cm;
        this.arcs30cm = arcs30cm;
        this.arc1s30cm = arc1s30cm;
        this.arcs50cm = arcs50cm;
        this.arc1s50cm = arc1s50cm;
        this.arcs100cm = arcs100cm;
        this.arc1s100cm = arc1s100cm;
    }
    /**
     * Leaves all ten fields at 0 until the setters fill them.
     */
    public Thresholds(){

    }

    public int getARC1S_100cm() {
        return arc1s100cm;
    }

    public int getARC1S_10cm() {
        return arc1s10cm;
    }

    public int getARC1S_20cm() {
        return arc1s20cm;
    }

    public int getARC1S_30cm() {
        return arc1s30cm;
    }

    public int getARC1S_50cm() {
        return arc1s50cm;
    }

    public int getARCS_100cm() {
        return arcs100cm;
    }

    public int getARCS_10cm() {
        return arcs10cm;
    }

    public int getARCS_20cm() {
        return arcs20cm;
    }

    public int getARCS_30cm() {
        return arcs30cm;
    }

    public int getARCS_50cm() {
        return arcs50cm;
    }

    /**
     * The setters accept any int, including negative values, and none of them looks at the paired
     * value or the other distances.
     */
    public void setARC1S_100cm(int ARC1S_100cm) {
        this.arc1s100cm = ARC1S_100cm;
    }

    public void setARC1S_10cm(int ARC1S_10cm) {
        this.arc1s10cm = ARC1S_10cm;
    }

    public void setARC1S_20cm(int ARC1S_20cm) {
        this.arc1s20cm = ARC1S_20cm;
    }

    public void setARC1S_30cm(int ARC1S_30cm) {
        this.arc1s30cm = ARC1S_30cm;
    }

    public void setARC1S_50cm(int ARC1S_50cm) {
        this.arc1s50cm = ARC1S_50cm;
    }

    public void setARCS_100cm(int ARCS_100cm) {
        this.arcs100cm = ARCS_100cm;
    }

    public void setARCS_10cm(int ARCS_10cm) {
        this.arcs10cm = ARCS_10cm;
    }

    public void setARCS_20cm(int ARCS_20cm) {
        this.arcs20cm = ARCS_20cm;
    }

    public void setARCS_30cm(int ARCS_30cm) {
        this.arcs30cm = ARCS_30cm;
    }

    public void setARCS_50cm(int ARCS_50cm) {
        this.arcs50cm = ARCS_50cm;
    }
}
