/*
 * Holds seven independent boolean flags, one per phase named by the fields, each false until set
 * and accessed through a plain getter and setter. The class keeps no rule linking the flags, so
 * any combination can be stored.
 */
package com.fenmemex.dmclient.objects;

public class CMPhasePermissions {

	private boolean offNormal = false;

	private boolean held = false;

	private boolean create = false;

	private boolean analysis = false;

	/**
	 * Kept apart from analysis and work: setting both of those leaves this flag unchanged, and the
	 * reverse also holds.
	 */
	private boolean analysisAndWork = false;

	private boolean work = false;

	private boolean frozen = false;

	public boolean getAnalysis() {
		return analysis;
	}


	public boolean getAnalysisAndWork() {
		return analysisAndWork;
	}


	public boolean getCreate() {
		return create;
	}


	public boolean getFrozen() {
		return frozen;
	}


	public boolean getHeld() {
		return held;
	}


	public boolean getOffNormal() {
		return offNormal;
	}


	public boolean getWork() {
		return work;
	}


	public void setAnalysis(boolean analysis) {
		this.analysis = analysis;
	}


	public void setAnalysisAndWork(boolean analysisAndWork) {
		this.analysisAndWork = analysisAndWork;
	}


	public void setCreate(boolean create) {
		this.create = create;
	}


	public void setFrozen(boolean frozen) {
		this.frozen = frozen;
	}


	public void setHeld(boolean held) {
		this.held = held;
	}


	public void setOffNormal(boolean offNormal) {
		this.offNormal = offNormal;
	}


	public void setWork(boolean work) {
		this.work = work;
	}

}
