/*
 * Common base that lets SpotCandidate and Address share getName.
 */
package com.sysazo.contents.data.gson.spot;

public abstract class Candidate {

    public abstract String getName();

}
