/*
 * Groups physical-exam indicators under a type name; each detail holds an indicator name,
 * reference range, unit and two value and mark pairs, all as strings stored as given.
 */
package com.welvator.hcc.bean;

import java.io.Serializable;
import java.util.ArrayList;

public class PhysicalRecordBean implements Serializable {

	private static final long serialVersionUID = -3307839270238826736L;

	public String typeName;

	public ArrayList<PhysicalRecordDetail> indexs;

	public class PhysicalRecordDetail implements Serializable {

		/**
		 * psi 体检记录指标
		 */
		private static final long serialVersionUID = 7220634904185154018L;

		public String index_name;

		public String normal_reference;

		public String unit;

		public String val1;

		public String mark1;

		public String val2;

		public String mark2;

	}

}
