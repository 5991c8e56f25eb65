/*
 * Supplies the symptom catalogue for an online diagnosis screen. Symptom fixes a number, a body
 * area and a label for each symptom. getData separately builds five body-area beans from parallel
 * arrays, each holding Android drawable IDs for its two icon states and a list of symptom names.
 * The two sources are not linked in code.
 */
package com.welvator.hcc.bean;

import com.welvator.hcc.R;

import java.util.ArrayList;
import java.util.List;

/**
 * @ClassName: IntellDiagnosisBean
 * @Description: 智能网诊信息
 */
public class IntellDiagnosisBean {

	/**
	 * 症状枚举：编号、部位、症状名称
	 */
	public static enum Symptom {

		/**
		 * Numbers are unique but do not follow declaration order: the abdominal entries numbered
		 * 33 to 36 come before 27 to 32. XN, for example, has ordinal 26 but number 33, so
		 * ordinal() cannot stand in for getNumber(). Labels also repeat across areas, such as 肿块
		 * under three areas, so a label alone does not identify a symptom.
		 */
		FR(1, "全身症状", "发热"),
		CCJJ(2, "全身症状", "抽搐惊厥"),
		FLXH(3, "全身症状", "乏力虚汗"),
		SM(4, "全身症状", "失眠"),
		SYBZ(5, "全身症状", "食欲不振"),
		HD(6, "全身症状", "黄疸"),
		TJSZ(7, "头颈症状", "水肿"),
		KSKT(8, "头颈症状", "咳嗽咳痰"),
		KX(9, "头颈症状", "咳血"),
		FG(10, "头颈症状", "发绀"),
		TJTT(11, "头颈症状", "头疼"),
		XY(12, "头颈症状", "眩晕"),
		YJ(13, "头颈症状", "晕厥"),
		XT(14, "胸部症状", "胸疼"),
		HXKN(15, "胸部症状", "呼吸困难"),
		XJ(16, "胸部症状", "心悸"),
		EXOT(17, "胸部症状", "恶心呕吐"),
		XBPFNMCX(18, "胸部症状", "皮肤黏膜出血"),
		OX(19, "胸部症状", "呕血"),
		XBZK(20, "胸部症状", "肿块"),
		YBT(21, "胸部症状", "腰背疼"),
		BX(22, "腹部症状", "便血"),
		FT(23, "腹部症状", "腹疼"),
		FX(24, "腹部症状", "腹泻"),
		BM(25, "腹部症状", "便秘"),
		FBZK(26, "腹部症状", "肿块"),
		XN(33, "腹部症状", "血尿"),
		NPNJNT(34, "腹部症状", "尿频、尿急与尿疼"),
		SNWN(35, "腹部症状", "少尿、无尿"),
		DN(36, "腹部症状", "多尿"),
		GJT(27, "四肢症状", "关节疼"),
		SZPFNMCX(28, "四肢症状", "皮肤黏膜出血"),
		SZSZ(29, "四肢症状", "水肿"),
		SZTT(30, "四肢症状", "疼痛"),
		SZZK(31, "四肢症状", "肿块"),
		FJXT(32, "四肢症状", "感觉消退");

		private int number;
		private String body;
		private String detail;

		Symptom(int number, String body, String detail) {
			this.number = number;
			this.body = body;
			this.detail = detail;
		}

		/**
		 * 症状编号
		 */
		public int getNumber() {
			return number;
		}
		
		/**
		 * 所属部位
		 */
		public String getBody() {
			return body;
		}
		
		/**
		 * 症状名称
		 */
		public String getDetail() {
			return detail;
		}
	}
	
	/** 包含子大类 */
	public ArrayList<Incorporatre> incor = new ArrayList<>();
	/** 选中状态图标资源ID */
	public int checked;
	/** 未选中状态图标资源ID */
	public int normal;
	/** 大名字 */
	public String name;

	/**
	 * 子类对象
	 */
	public class Incorporatre {
		/** 小名字 */
		public String name;
	}
	
	/**
	 * 获取智能网诊信息列表
	 * 
	 * @return com.welvator.hcc.bean.IntellDiagnosisBean;
	 */
	public List<IntellDiagnosisBean> getData() {
		// patNames, normal, checked and subNames are indexed together by i. The other three arrays
		// must have at least as many entries as patNames, or the loop throws
		// ArrayIndexOutOfBoundsException. The rows of subNames hold 6, 7, 8, 9 and 6 names, 36 in
		// all, in an order that differs from Symptom.
		String[] patNames = { "全身症状", "头颈症状", "胸部症状", "腹部症状", "四肢症状" };
		// 没点状态资源ID
		int[] normal = { R.drawable.ico_body_normal, R.drawable.ico_head_normal, R.drawable.ico_chest_normal,
				R.drawable.ico_abdomen_normal, R.drawable.ico_extremities_normal };
		// 点击状态资源ID
		int[] checked = { R.drawable.ico_body_checked, R.drawable.ico_head_checked, R.drawable.ico_chest_checked,
				R.drawable.ico_abdomen_checked, R.drawable.ico_extremities_checked };
		// 包含子类名称数组
		String[][] subNames = {
				{ "发热", "失眠", "抽搐惊厥", "食欲不振", "乏力虚汗", "黄疸" },
				{ "水肿", "头疼", "咳嗽咳痰", "眩晕", "咳血", "晕厥", "发绀" },
				{ "胸疼", "皮肤黏膜出血", "呼吸困难", "呕血", "心悸", "肿块", "恶心呕吐", "腰背疼" },
				{ "便血", "血尿", "腹疼", "尿频、尿急与尿疼", "腹泻", "少尿、无尿", "便秘", "多尿", "肿块" },
				{ "关节疼", "皮肤黏膜出血", "水肿", "肿块", "疼痛", "感觉消退" } };
		// 大类列表
		ArrayList<IntellDiagnosisBean> patList = new ArrayList<>();
		// 设置为类型
		for (int i = 0; i < patNames.length; i++) {
			// 大类
			IntellDiagnosisBean intell = new IntellDiagnosisBean();
			// Each area bean takes the i-th name and icon IDs. For example, i = 2 gives 胸部症状 with
			// the chest icons and the eight-name row.
			intell.name = patNames[i];
			intell.normal = normal[i];
			intell.checked = checked[i];
			ArrayList<Incorporatre> subList = new ArrayList<>();
			// 子类
			for (int j = 0; j < subNames[i].length; j++) {
				// Because getData is an instance method, this creation uses the bean that getData
				// was called on as the enclosing instance, not the new intell.
				Incorporatre incor = new Incorporatre();
				incor.name = subNames[i][j];
				subList.add(incor);
			}
			// Replaces the empty list that the field initialiser gave intell with the filled one.
			intell.incor = subList;
			patList.add(intell);
		}
		// Each call builds and returns a new list of five area beans in patNames order.
		return patList;
	}
}
