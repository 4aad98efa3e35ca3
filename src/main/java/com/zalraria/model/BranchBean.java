/*
 * Serializable JSON model for a list of branches, each holding a code and a name bound by
 * @JsonColumn.
 */
package com.zalraria.model;

import com.zalraria.utils.json.JsonColumn;

import java.io.Serializable;
import java.util.List;

public class BranchBean implements Serializable {
	private static final long serialVersionUID = -6834340429359763598L;

	@JsonColumn(name = "root")
	public List<Branch> root;

	public List<Branch> getRoot() {
		return root;
	}

	public void setRoot(List<Branch> root) {
		this.root = root;
	}

	/**
	 * Must itself be Serializable, because BranchBean serializes its list of these.
	 */
	public static class Branch implements Serializable {
		private static final long serialVersionUID = -3440475431033514627L;

		@JsonColumn(name = "code")
		public String code;

		@JsonColumn(name = "name")
		public String name;
	}
}
