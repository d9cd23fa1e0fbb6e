/*
 * Holds one parsed cooking step: a title, an optional amount and a description, each null until
 * set. It also keeps the StepsDialogFragment that created it, and that fragment fills the fields
 * from one line of steps text.
 */
package com.talsavel.videocookbook.fragment;

public class StepItem {
	private String title = null;
	private String amount = null;
	private String description = null;
	final StepsDialogFragment fragment;

	public StepItem(StepsDialogFragment fragment) {
		this.fragment = fragment;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getAmount() {
		return amount;
	}

	public void setAmount(String amount) {
		this.amount = amount;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}
}
