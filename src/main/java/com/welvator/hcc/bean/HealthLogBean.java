package com.welvator.hcc.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * @ClassName: HealthLogBean
 * @Description: 运动信息
 *               <p>
 *               饮食数据
 *               </p>
 */
public class HealthLogBean implements Serializable {

	private static final long serialVersionUID = 1631112787401858981L;

	/**
	 * 包含子类
	 */
	public List<FoodItemBean> items = new ArrayList<>();
	/** 【运动时间】 */
	public String typeName;
	/** 【能量单位(1千卡2兆焦)】 */
	public String heatUnit;
	/** 【total: 必须{"55"},运动能量消耗，计算值】 */
	public int heatValue;

	/**
	 * Boxed, so it can be null. Unboxing a null into float throws NullPointerException.
	 */
	public Float maxServings;
	/**
	 * 饮食数据
	 * <p>
	 * 包含子类
	 * </p>
	 * <p>
	 * 运动信息
	 * </p>
	 * <p>
	 * 包含子类
	 * </p>
	 * 
	 * @ClassName: FoodItemBean
	 */
	public static class FoodItemBean implements Serializable {

		/**
		 * Static nested class, so instances hold no reference to a HealthLogBean and can be
		 * created alone.
		 */
		private static final long serialVersionUID = -2756834785242698719L;

		/** 【类型名称，饮食是用】 */
		public String itemName;
		/** 【运动时间】 */
		public String itemDescription;
		/** 【份数】 */
		public float count;
		/** 【重量 t】 */
		public int weightValue;
		/** 【重量单位 t】 */
		public String weightUnit;
		/** 【热量 t】 */
		public int heatValue;
		/** 【单位 t】 */
		public int countUnit;
		/** 【一份对应描述 t】 */
		public String unitDescription;
		/** 【步进 t】 */
		public int step;
		/** 【图标 t】 */
		public Integer countIcon;
		/** 食物单位：用于饮食拼接话术 */
		public int servingsUnit;

	}

}
