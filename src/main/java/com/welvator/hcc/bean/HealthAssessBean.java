/*
 * Models a health-assessment result as public fields with no logic. The top level holds creation
 * time, BMI text and type, a list of disease-risk entries and a list of lifestyle entries, and
 * each disease-risk entry holds its own list of risk factors. RiskLevel pairs the integers 1 to 5
 * with display labels, but nothing in the class converts the int riskLevel field to it.
 */
package com.welvator.hcc.bean;

import java.io.Serializable;
import java.util.List;

/**
 * @ClassName: HealthAssessBean
 * @Description: 健康评估--风险等级枚举
 *               <p>
 *               健康评估--生活方式
 *               </p>
 *               <p>
 *               健康评估--患病风险
 *               </p>
 *               <p>
 *               健康评估--患病风险--风险因素
 *               </p>
 */
public class HealthAssessBean implements Serializable {

	private static final long serialVersionUID = -5977939491859897623L;
	
	/** 风险等级枚举 */
	public static enum RiskLevel {
		/**
		 * Values run from 1 to 5 in declaration order, so getValue() equals ordinal() + 1. For
		 * example, MIDDLE gives 3 and has ordinal 2.
		 */
		LOWER(1, "低"),
		LOW(2, "较低"),
		MIDDLE(3, "中等"),
		HEIGH(4, "较高"),
		HEIGHER(5, "高");
		
		private int value;
		private String name;
		
		RiskLevel(final int value, final String name){
			this.value = value;
			this.name = name;
		}
		
		public int getValue() {
			return value;
		}
		
		public String getName() {
			return name;
		}
	};
	
	/**
	 * 健康评估--生活方式
	 */
	public class AssessLifeStyle implements Serializable {

		/**
		 * AssessLifeStyle is a non-static inner class, so each instance needs an enclosing
		 * HealthAssessBean. Java serialization of it also writes that outer object through the
		 * hidden reference.
		 */
		private static final long serialVersionUID = 8749846856116057586L;
		
		/** 【生活习惯类型ID】 */
		public int lifeStyleType;
		/** 【评估报告描述】 */
		public String reportDes;
	};	
	
	/**
	 * 健康评估--患病风险
	 */
	public class AssessDiseaseRisk implements Serializable {

		private static final long serialVersionUID = -7526589959552834380L;

		/**
		 * 健康评估--患病风险
		 * 		--风险因素
		 */
		public class AssessRiskFactor implements Serializable {

			/**
			 * AssessRiskFactor is nested two levels deep and is non-static. Creating one needs an
			 * AssessDiseaseRisk, which itself needs a HealthAssessBean, as in bean.new
			 * AssessDiseaseRisk().new AssessRiskFactor().
			 */
			private static final long serialVersionUID = -2742703704130045297L;
			
			/** 【危险因素名称】 */
			public String riskFactorName;
			/** 【危险因素 值 描述】 */
			public String riskDes;
			/** 【危险因素 值】 */
			public int riskVal;
			/** 【危险因素 分值】 */
			public int score;
		};
		
		/** 【评估ID】 */
		public String adrId;
		/** 【名字】 */
		public String diseaseRiskName;
		/** 【风险等级】 */
		public int riskLevel;
		/** 【风险因素】 */
		public List<AssessRiskFactor> assessRiskFactor;
		
	};

	/** 【作用ID】 */
	public String artId;
	/** 【创建时间】 */
	public String createTimeStr;
	/** 【BMI】 */
	public String bmi;
	/** 【BMI】 */
	public int bmiType;
	/** 【健康评估--患病风险】【列表】 */
	public List<AssessDiseaseRisk> assessDiseaseRisk;
	/** 健康评估--生活方式【列表】 */
	public List<AssessLifeStyle> assessLifeStyle;

}
