/*
 * Holds the result codes for database add and update operations.
 */
package com.welvator.hcc.database;

public class DatabaseOperation {
	public enum DBResult{
		add_successfuly,update_successfully,operate_fail
	}
}
