/*
 * Keeps daily StepBean records keyed by date and uid and splits them at a cutoff six days before
 * today. The yyyy-MM-dd format makes string comparison follow calendar order, which the ge and lt
 * filters rely on. Deleting old rows reuses the before-cutoff query.
 */
package com.welvator.hcc.db.dao.actual;

import android.content.Context;

import com.j256.ormlite.stmt.PreparedQuery;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.Where;
import com.welvator.hcc.bean2.StepBean;
import com.welvator.hcc.db.dao.CommonDaoImpl;

import java.io.Serializable;
import java.sql.SQLException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class StepDao extends CommonDaoImpl<StepBean> {
	
	private SimpleDateFormat sdf;
	
	public StepDao(Context context) {
		super.init(context);
		sdf = new SimpleDateFormat("yyyy-MM-dd");
	}
	
	/**
	 * 更新步数记录，如果不存在，则添加
	 * @param info
	 */
	public void addOrUpdate(StepBean info){
		// An existing row for the same date and uid always has steps and exercise_aim overwritten,
		// while its other fields keep their stored values.
		List<StepBean> tmpInfo = super.queryObject(new String[]{"date","uid"}, new Object[]{info.date,info.uid});
		if(null!=tmpInfo && tmpInfo.size()>0){
			StepBean user = tmpInfo.get(0);
			user.steps = info.steps;
			user.exercise_aim = info.exercise_aim;
            super.update(user);
		}else{
			super.insert(info);
		}
	}
	
	/**
	 * 获取最近7天的步数
	 * @param flag true: 7天内  false: 7天外
	 * @return
	 */
	public List<StepBean> get7dSteps(boolean flag){
		QueryBuilder<StepBean, Serializable> queryBuilder = dao.queryBuilder();
		List<StepBean> list = new ArrayList<StepBean>();
		Calendar cal = Calendar.getInstance();
		// Today minus six days: if today is day 10, the cutoff is day 4, and days 4 through 10
		// make seven days.
		cal.add(Calendar.DATE, -6);
		String date =  sdf.format(cal.getTime());
		try {
			// There is no uid condition, so rows of every user are returned.
			Where<StepBean, Serializable> wheres = queryBuilder.where();
			if(flag){
				// Rows dated exactly on the cutoff belong to the seven days; older rows match the
				// other branch.
				wheres.ge("date", date);
			}else{
				wheres.lt("date", date);
			}
			
			PreparedQuery<StepBean> preparedQuery = queryBuilder.prepare();
			list = dao.query(preparedQuery);
		} catch (SQLException e) {
			e.printStackTrace();
		}
		
		return list;
	}
	
	/**
	 * 删除7天前的步数
	 * @return
	 */
	public int deleteBefore7dSteps(){
		// Passes the rows dated before the cutoff to the inherited delete and returns its int
		// result.
		return super.delete(get7dSteps(false));
	}
	
}
