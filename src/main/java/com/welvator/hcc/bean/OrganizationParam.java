/*
 * A Serializable pair of organisation id and name; toString joins the two.
 */
package com.welvator.hcc.bean;

import java.io.Serializable;

/**
 * An organisation from /shark/p/orga/list.
 */
public class OrganizationParam implements Serializable {
	private static final long serialVersionUID = 1L;
	private String orga_id;
	private String orga_name;

	public String getOrga_id() {
		return orga_id;
	}

	public void setOrga_id(String orga_id) {
		this.orga_id = orga_id;
	}

	public String getOrga_name() {
		return orga_name;
	}

	public void setOrga_name(String orga_name) {
		this.orga_name = orga_name;
	}

	@Override
	public String toString() {
		// For id 12 and name A this gives "12:A"; unset fields print as null.
		return orga_id + ":" + orga_name;
	}
}
