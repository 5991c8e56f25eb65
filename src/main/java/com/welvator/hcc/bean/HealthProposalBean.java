/*
 * Describes a health plan as a tree of public-field holders. The top level carries lists of food,
 * sport, monitoring, assay, medicine, health-product and special-service schemes, a single sleep
 * scheme, and three free-text strings. Every nested class is a non-static inner class, so each
 * instance is bound to an instance of the class one level up. toString is the only method.
 */
package com.welvator.hcc.bean;

import java.io.Serializable;
import java.util.List;

/**
 * @ClassName: HealthProposalBean
 * @Description: 健康方案
 */
public class HealthProposalBean implements Serializable {

	/** 【禁食】 **/
	public String foodAbstain;
	/** 【禁运动】 **/
	public String sportAbstain;
	public String followUp;

	private static final long serialVersionUID = -7084485016587800298L;

	/**
	 * 饮食 (今天吃什么,吃多少?)
	 * 
	 * <p>
	 * (按三餐分配热量，主食其他)
	 * </p>
	 * 
	 * @ClassName: FoodScheme
	 */
	public class FoodScheme implements Serializable {

		/**
		 * FoodScheme, FoodType and Food nest three deep, so a Food can only be created through a
		 * chain of enclosing instances. For example: bean.new FoodScheme(), then scheme.new
		 * FoodType(), then type.new Food().
		 */
		private static final long serialVersionUID = -1453276671944307669L;
		/**
		 * 一个餐的数据
		 * <p>
		 * (按三餐分配热量，主食其他)
		 * </p>
		 * 
		 * @ClassName: FoodType
		 */
		public class FoodType implements Serializable {

			private static final long serialVersionUID = -1986673212680908274L;
			/**
			 * 菜名单位
			 * <p>
			 * (按三餐分配热量，主食其他)
			 * </p>
			 * 
			 * @ClassName: Food
			 */
			public class Food implements Serializable {

				private static final long serialVersionUID = -3298447506344789263L;

				/** 【食物名称】 */
				public String foodName;
				/** [单位描述] */
				public String unitDiscribe;
			}

			/**
			 * 同上
			 * <p>
			 * (按三餐分配热量，主食其他)
			 * </p>
			 */
			public List<Food> foods;
			/** 【饮食的类型名称（早中晚）】 */
			public String foodTypeName;
		}

		/** 【需要吃多少份】 */
		public String count;
		/** 【该饮食类型】 */
		public FoodType foodType;
		
	}

	/**
	 * 运动计划
	 * 
	 * @ClassName: SportScheme
	 */
	public class SportScheme implements Serializable {

		/**
		 * Every sport value here is a String, including frequency, heart rate, energy and minutes.
		 * Any numeric parsing or range check is left to whoever reads them.
		 */
		private static final long serialVersionUID = 6289822092649605965L;
		/**
		 * 运动方式
		 * 
		 * @ClassName: SportType
		 */
		public class SportType implements Serializable {

			private static final long serialVersionUID = -3968062790226354784L;
			/** 【名字】 */
			public String name;
		}

		/** 【频度:一周X次,一次X分钟】 */
		public String frequency;
		/** 【目标心率】 */
		public String targetHeartRate;
		/** 【运动能量】 */
		public String sportEnergy;
		/** 【运动时间(分钟)】 */
		public String sportTime;
		/** 【运动类型】 */
		public SportType sportType;
	}

	/**
	 * 睡眠时间计划
	 * 
	 * @ClassName: SleepTimeScheme
	 */
	public class SleepTimeScheme implements Serializable {

		private static final long serialVersionUID = -7829438100200711238L;

		/** 【睡眠时间】 */
		public String sleepTime;
		/** 【深度时间】 */
		public String deepSleep;
		/** 【总时间】 */
		public String totalTime;
	}

	/**
	 * 检测计划
	 * 
	 * @ClassName: MonitorSchemes
	 */
	public class MonitorSchemes implements Serializable {

		/**
		 * MonitorSchemes and AssaySchemes each declare their own inner Frequency with the same
		 * four fields. They are distinct types, so an instance of one cannot be assigned to the
		 * other's frequency field.
		 */
		private static final long serialVersionUID = 9016447313567791238L;

		/**
		 * 频度
		 * <p>
		 * 检测计划
		 * </p>
		 * 
		 * @ClassName: Frequency
		 */
		public class Frequency implements Serializable {

			/**
			 * The field comment says type takes 1 or 2, but the class does not check this.
			 */
			private static final long serialVersionUID = 1487095239230760467L;

			/** 【名字】----多久检测一次,一次X分钟 */
			public String name;
			public String encoding;
			/** 【】 2格式，1或2【一次X分钟】 */
			public int type;
			public int id;
		}

		/**
		 * 检测类型
		 * <p>
		 * 检测计划
		 * </p>
		 * 
		 * @ClassName: MonitorType
		 */
		public class MonitorType implements Serializable {

			private static final long serialVersionUID = 5066078085640940419L;

			/** 【名字】 */
			public String name;
		}

		/** 【检测类型】 */
		public MonitorType monitorType;
		/** 【频度】 */
		public Frequency frequency;
	}

	/**
	 * 普通健康产品计划
	 * 
	 * @ClassName: HealthProductsSchemes
	 */
	public class HealthProductsSchemes implements Serializable {

		private static final long serialVersionUID = -2108868174376563725L;

		/** 【健康产品名字】 */
		public String name;
		/** 【注意事项】 */
		public String caution;
		/** 【服用间隔时间】 */
		public String medicationInterval;
		/** 【服用剂量】 */
		public String dosage;
	}

	/**
	 * 药物计划
	 * 
	 * @ClassName: MedicineSchemes
	 */
	public class MedicineSchemes implements Serializable {

		private static final long serialVersionUID = -5492514532143885376L;

		/** 【药名】 */
		public String name;
		/** 【注意事项】 */
		public String caution;
		/** 【服用间隔时间】 */
		public String medicationInterval;
		/** 【服用剂量】 */
		public String dosage;
	}

	/**
	 * 特殊服务计划
	 * 
	 * @ClassName: SpecialServiceScheme
	 */
	public class SpecialServiceScheme implements Serializable {

		private static final long serialVersionUID = -823136434127826448L;
		/** 【服务项目名称】 */
		public String serviceName;
		/** 【特殊服务表ID】 */
		public int ssId;
		/** 【数量】 */
		public int number;
		/**
		 * Holds both ssId and id as separate ints, and nothing in this class relates the two.
		 */
		public int id;
	}

	/**
	 * 检测指标
	 * 
	 * @ClassName: AssaySchemes
	 */
	public class AssaySchemes implements Serializable {

		private static final long serialVersionUID = -5338668792177588923L;

		/**
		 * 检测指标 、-频度
		 * 
		 * @ClassName: Frequency
		 */
		public class Frequency implements Serializable {

			private static final long serialVersionUID = 3797363557262120024L;
			/** 【一次X分钟】 */
			public String name;
			public String encoding;
			public int type;
			public int id;
		}

		/**
		 * 检测指标-检测指标类型
		 * 
		 * @ClassName: AssayQuotasType
		 */
		public class AssayQuotasType implements Serializable {

			private static final long serialVersionUID = -3249114071901553228L;
			/** 【名字】 */
			public String name;

		}

		/** 【频度】 */
		public Frequency frequency;
		/** 【检测指标类型】 */
		public AssayQuotasType assayQuotasType;
	}

	/**
	 * None of these fields is initialised, so every scheme list is null until something assigns
	 * it.
	 */
	public List<MonitorSchemes> monitorSchemes;
	public List<SportScheme> sportScheme;
	/**
	 * This is the only single-valued scheme; every other scheme field is a list.
	 */
	public SleepTimeScheme sleepTimeScheme;
	public List<FoodScheme> foodScheme; 
	public List<MedicineSchemes> medicineSchemes;
	public List<HealthProductsSchemes> healthProductsSchemes;
	public List<SpecialServiceScheme> schemeSpecialServices;
	public List<AssaySchemes> assaySchemes;// 检测指标

	@Override
	public String toString() {
		// Built by string concatenation, which prints a null field as "null". List elements print
		// through Object.toString because none of the inner classes override it.
		// schemeSpecialServices is not part of the string.
		return "HealthProposalBean [foodScheme=" + foodScheme + ", foodAbstain=" + foodAbstain + ", sportScheme="
				+ sportScheme + ", sportAbstain=" + sportAbstain + ", sleepTimeScheme=" + sleepTimeScheme
				+ ", monitorSchemes=" + monitorSchemes + ", assaySchemes=" + assaySchemes + ", medicineSchemes="
				+ medicineSchemes + ", healthProductsSchemes=" + healthProductsSchemes + ", followUp=" + followUp + "]";
	}

}
