/*
 * Mutable holder pairing the current Sais with a list of available Sai groups. The setters keep
 * the caller's list objects themselves, so later changes to those lists show through the getters.
 */
package com.qualcomm.msdc.object;

import java.util.List;

public class SaiList {
	List<Integer> currentSais;
	List<List<Integer>> availableSais;
	
	public List<Integer> getCurrentSais() {
		return currentSais;
	}
	public void setCurrentSais(List<Integer> currentSais) {
		this.currentSais = currentSais;
	}
	public List<List<Integer>> getAvailableSais() {
		return availableSais;
	}
	public void setAvailableSais(List<List<Integer>> availableSais) {
		this.availableSais = availableSais;
	}
	
	

}
