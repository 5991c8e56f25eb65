/*
 * Holds a health statistics summary: a list of categories plus a guide text and a score. Each
 * category has per-item breakdowns with five proportion values and a list of intervention texts.
 * Two enums give fixed numeric codes and labels for five categories and fifteen items, but nothing
 * here links them to the string fields health_type and health_number. Every list starts empty
 * rather than null.
 */
package com.welvator.hcc.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * @ClassName: HealthSummaryBean
 * @Description: 健康统计数据，八大类，并且包含该八大类的总体统计数据
 *               <p>
 *               健康枚举 ，饮食，运动，睡眠，血压，血糖
 *               </p>
 *               <p>
 *               健康枚举 ，细
 *               </p>
 *               <p>
 *               健康枚举，细，细
 *               </p>
 */
public class HealthSummaryBean implements Serializable {

	private static final long serialVersionUID = -5035001712920881474L;

	/**
	 * 健康枚举
	 * <p>
	 * 饮食，运动，睡眠，血压，血糖
	 * </p>
	 */
	public static enum HealthType {
		/**
		 * Codes run from 1 to 5 in declaration order; for example, BP.getValue() returns 4.
		 */
		FOOD(1, "饮食"),
		SPORT(2, "运动"),
		SLEEP(3, "睡眠"),
		BP(4, "血压"),
		BS(5, "血糖");

		private int value;
		private String name;

		HealthType(final int value, final String name) {
			this.value = value;
			this.name = name;
		}

		public int getValue() {
			return value;
		}

		/**
		 * Each enum constant is a single shared instance. Calling setValue or setName therefore
		 * changes that constant's code or label for all code in the process.
		 */
		public void setValue(final int value) {
			this.value = value;
		}

		public String getName() {
			return name;
		}

		public void setName(final String name) {
			this.name = name;
		}
	}

	/**
	 * 健康枚举 ，细
	 */
	public static enum HealthNumber {
		/**
		 * Codes run from 1 to 15 in declaration order. TOTAL is 9, the same code that
		 * health_number's field comment names as the total.
		 */
		RICE(1, "谷类"),
		VEGETABLES(2, "蔬菜"),
		MEF(3, "肉蛋鱼类"),
		MILKPEA(4, "乳豆类"),
		FRUIT(5, "水果"),
		GREASE(6, "油脂"),
		SALT(7, "盐"),
		WATER(8, "水"),
		TOTAL(9, "摄入总量"),
		SPORT(10, "运动"),
		SLEEP(11, "睡眠"),
		SYSTOLIC(12, "收缩压"),
		DIASTOLIC(13, "舒张压"),
		LIMOSISBS(14, "空腹血糖"),
		BELLYFUL(15, "餐后血糖");

		private int value;
		private String name;

		HealthNumber(final int value, final String name) {
			this.value = value;
			this.name = name;
		}

		public int getValue() {
			return value;
		}

		public void setValue(final int value) {
			this.value = value;
		}

		public String getName() {
			return name;
		}

		public void setName(final String name) {
			this.name = name;
		}
	}

	/**
	 * 健康枚举，细，细
	 */
	public class HealthSummaryItem implements Serializable {

		/**
		 * HealthSummarySubItem is an inner class of HealthSummaryItem, which is itself an inner
		 * class of HealthSummaryBean. Each sub item therefore holds a reference to its item, and
		 * the item holds a reference to its bean.
		 */
		private static final long serialVersionUID = 3792347222670357914L;

		/**
		 * 同上
		 * 
		 * @ClassName: HealthSummarySubItem
		 */
		public class HealthSummarySubItem implements Serializable {

			private static final long serialVersionUID = 7382435325829451966L;

			/**
			 * 干预
			 */
			public List<String> intervene_analysis = new ArrayList<>();
			/** 【健康数据分类编号。 健康枚举 ， 9为总量】 */
			public String health_number;
			/** 【摄入不足】 */
			public double insufficient;
			/** 【摄入正常】 */
			public double normal;
			/** 【低于正常波动范围】 */
			public double offset_low;
			/** 【超过正常波动范围】 */
			public double exceeding;
			/** 【高于正常波动范围】 */
			public double offset_high;

		}

		/** 【分类】 */
		public String health_type;
		/**
		 * 分类里面的明细
		 */
		public List<HealthSummarySubItem> list = new ArrayList<>();

	}

	/** 【健康数据分类统计】 */
	public List<HealthSummaryItem> list = new ArrayList<>();

	/** 【健康饮食指导】 */
	public String guide;

	/** 【健康指数】 */
	public double life_score;

}
